/* Stand-in for the Kuaishou ad SDK (com.kwad.components, not served): the play config a native video view takes. */
package com.kwad.components.core.internal.api;

import com.kwad.sdk.api.KsVideoPlayConfig;

public class KSAdVideoPlayConfigImpl extends KsVideoPlayConfig {
}
