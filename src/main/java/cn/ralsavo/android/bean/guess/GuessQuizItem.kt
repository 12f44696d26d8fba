/*
 * Holds one quiz question, and its defaults let it be built with no arguments.
 */
package cn.ralsavo.android.bean.guess

data class GuessQuizItem(
    val id: Int = 0,
    val image: String = "",         // 图片
    val question: String = "",         // 题目问题
    val options: List<String> = emptyList(),      // 选项
    val answer: String = "",
    // 剧名数组
    val dramas: List<String>? = null,
    // 人物名数组
    val characters: List<String>? = null,
    val answer_name: String? = null
)
