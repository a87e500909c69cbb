package com.talrabex.corelib.ui.models

import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource

/**
 * The texts and image the QR camera page shows around the scanner, and the link it offers.
 */
data class QRPageUIDetails(
    val alternativeTitle: String?,
    val verboseTitle: String?,
    val mainBody: String?,
    val secondaryBody: String?,
    val buttonText: String?,
    val qrTargetUrl: String?,
    val qrImage: GlassesOnDrawableResource?,
)
