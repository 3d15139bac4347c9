package com.quavatro.cyvozo.business.main.notification.model

import com.quavatro.cyvozo.common.plugin.model.BaseModel

/** The answer to a change of one user's live-notification switch (dm_error and error_msg). */
class SwitchNotify : BaseModel()
