package com.galleza.business.headlines

import com.galleza.business.headlines.bean.HeadLineResultModel.HeadLineModel

/** The headline publish dialog and the presenter that loads its config and publishes headlines. */
interface PublishContract {
    interface PublishView {
        fun onConfigLoaded(config: HeadLineModel)

        fun showPublishing()

        /** result: the diamond balance after publishing, or 0 when nothing was published. */
        fun onPublishResult(result: Int)

        fun showLuckyValue(value: Int)

        fun showInsufficientFunds()

        fun onLoadingDone()
    }
}
