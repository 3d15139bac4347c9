package com.quavatro.cyvozo.common.widget.highlight

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * @Description: 高亮文字
 */
public class HighLight : ProguardKeep {
    /**
     * @Description 动作类型，表示点击该文字后的行为。

    - link: 表示链接

    - router：同点击

    - click：表示执行的是点击操作，触发芝麻授权

    - image：表示插入图片
     **/
    public var action: String = ""


    /**
     * @Description 点击后的具体操作，动作类型为 link 时，字段值为链接地址，
    动作类型为 image 时，字段值为图片地址。
     **/
    public var extra: String = ""


    /**
     * @Description 长度值为 2 的数组，表示需要高亮的文字位置，如[3,7] 表示 content 文字中，第3-7 个高亮文字（不包含第 7个文字）。
     */
    public var range: List<Int> = listOf()


    /**
     * @Description 文字颜色，默认值：#ff6793。
     **/
    public var color: String = ""
}
