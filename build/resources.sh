#!/usr/bin/env bash
# Links src/main/res, the AARs' resources and the assets with aapt2 into the resource APK that
# Robolectric loads, pinning every resource to the number R.java gives it, and puts the AARs'
# classes on the class path. Called by Maven in generate-sources with the build directory.
set -euo pipefail
T=$(realpath -m "$1")
TOP=$(pwd)
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aars" "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/assets/pdfjs"

links=() packages=()
for aar in $(tr ':' '\n' < "$T/aars.txt" | grep '\.aar$'); do
  d="$T/aars/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$d/res.zip"
    links+=(-R "$d/res.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# android:attr/lStar (API 31), which androidx.core uses, is missing from Debian's framework-res.
L="$T/lstar"
mkdir -p "$L/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$L/AndroidManifest.xml"
echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar" format="float"/></resources>' > "$L/res/values/attrs.xml"
aapt2 compile --dir "$L/res" -o "$L/res.zip"
aapt2 link -x --manifest "$L/AndroidManifest.xml" -o "$L/lstar.apk" "$L/res.zip"

# One pin a resource, from the first commit's R.java (styleable arrays left out).
awk '/static final class/ { type = $5 } type != "styleable" && /public static int/ {
       gsub(/[ \t;]/, ""); split($0, kv, "="); sub(/publicstaticint/, "", kv[1]);
       printf "uni.dcloud.io.uniplugin_module:%s/%s = 0x%08x\n", type, kv[1], kv[2] }' \
  src/main/java/uni/dcloud/io/uniplugin_module/R.java > "$T/stable-ids.txt"

unzip -qoj "$(cat "$T/pdfjs.txt")" '*/legacy/build/pdf.min.js' '*/legacy/build/pdf.worker.min.js' -d "$T/assets/pdfjs"
cp -r src/main/assets/. "$T/assets/"
aapt2 compile --dir src/main/res -o "$T/res.zip"
aapt2 link --manifest src/main/AndroidManifest.xml -I "$FW" -I "$L/lstar.apk" -A "$T/assets" \
  --auto-add-overlay "${links[@]}" -R "$T/res.zip" --stable-ids "$T/stable-ids.txt" \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$T/resources.ap_"
rm "$T/generated-sources/r/uni/dcloud/io/uniplugin_module/R.java"

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$TOP/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=uni.dcloud.io.uniplugin_module
PROPS
