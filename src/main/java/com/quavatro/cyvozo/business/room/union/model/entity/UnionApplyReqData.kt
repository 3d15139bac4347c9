/*
 * Declares an empty response model that adds nothing to BaseModel.
 */
package com.quavatro.cyvozo.business.room.union.model.entity

import com.quavatro.cyvozo.common.plugin.model.BaseModel

class UnionApplyReqData : BaseModel() {

}
