// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.rendering;

import com.wikitude.common.rendering.RenderExtension;

public interface ExternalRendering {
    void onRenderExtensionCreated(RenderExtension renderExtension);
}
