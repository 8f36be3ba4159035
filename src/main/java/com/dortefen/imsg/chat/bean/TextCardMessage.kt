/*
 * Text card message holding a title and body text, both empty by default.
 */
package com.dortefen.imsg.chat.bean

open class TextCardMessage : ChatBaseMessage("text_card") {
    var title: String = ""
    var text: String = ""
}
