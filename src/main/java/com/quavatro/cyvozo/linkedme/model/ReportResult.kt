package com.quavatro.cyvozo.linkedme.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

/** The answer to a share report, which carries nothing beyond its status. */
class ReportResult : ProguardKeep
