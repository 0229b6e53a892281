// Stand-in for the uni-app host's module base class: the host sets mUniSDKInstance, which gives
// the module the page's Context.
package io.dcloud.feature.uniapp.common;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
