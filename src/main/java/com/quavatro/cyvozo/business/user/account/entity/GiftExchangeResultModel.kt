package com.quavatro.cyvozo.business.user.account.entity

import com.quavatro.cyvozo.common.plugin.model.BaseModel

/** Answer of api/gift_exchange/exchange: success, or the server's refusal in error_msg. */
class GiftExchangeResultModel : BaseModel()
