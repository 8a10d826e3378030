package unnamed

import android.view.textclassifier.TextClassification

/**
 * A context menu item that carries a TextClassification and an index along with its key; toString
 * lists all three fields.
 */
class TextContextMenuRemoteActionItem(
    key: Any?,
    val textClassification: TextClassification,
    val index: Int
) : ContextMenuActionItem(key) {

    override fun toString(): String {
        return "TextContextMenuRemoteActionItem(" +
                "key=$key" +
                ", textClassification=$textClassification" +
                ", index=$index" +
                ')'
    }

}
