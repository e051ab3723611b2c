/*
 * Builds MyOneLineView rows with each setup method and checks which child views show and what text
 * they hold. It also checks that the chained setters change the row, and that click listeners find
 * the registered position in the clicked view's tag. Each setup and setter call returns the view,
 * which lets the calls chain.
 */
package com.priledor.yunphonecontroller

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.priledor.yunphone.widget.MyOneLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyOneLineViewTest {

    private fun newView() = MyOneLineView(RuntimeEnvironment.getApplication())

    /**
     * Extension helpers local to this test; they look up child views by id inside the row.
     */
    private fun MyOneLineView.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MyOneLineView.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun itemsBuildFromTheLayout() {
        // An icon item shows its left drawable and the right arrow, and hides the edit field.
        val icon = newView().setupIconItem(R.drawable.ic_arrow_right, "图标")
        assertEquals("图标", icon.text(R.id.tv_text_content))
        assertNotNull(icon.findViewById<ImageView>(R.id.iv_left_icon).drawable)
        assertEquals(View.GONE, icon.visibility(R.id.edit_content))
        assertEquals(View.VISIBLE, icon.visibility(R.id.iv_right_icon))

        val text = newView().setupTextItem("文字")
        assertEquals(View.GONE, text.visibility(R.id.iv_left_icon))

        // An edit item shows the input field with its hint and hides the right arrow.
        val edit = newView().setupEditItem(R.drawable.ic_arrow_right, "名称", "请输入")
        assertEquals(View.VISIBLE, edit.visibility(R.id.edit_content))
        assertEquals("请输入", edit.findViewById<EditText>(R.id.edit_content).hint.toString())
        assertEquals(View.GONE, edit.visibility(R.id.iv_right_icon))

        // Icon id 0 and false as the last argument give a row with right text but no arrow.
        val arrow = newView().setupArrowItem(0, "标题", "值", false)
        assertEquals("值", arrow.text(R.id.tv_right_text))
        assertEquals(View.GONE, arrow.visibility(R.id.iv_right_icon))
    }

    @Test
    fun settersChangeTheRowAndInputIsRead() {
        // The setters change an edit row after setup: setDividersVisible(true, false) shows the
        // top divider and hides the bottom one.
        val view = newView().setupEditItem(0, "名称", "")
            .setContentText("新标题")
            .setRightText("右")
            .setDividersVisible(true, false)
            .setEditText("输入内容")

        assertEquals("新标题", view.text(R.id.tv_text_content))
        assertEquals("右", view.text(R.id.tv_right_text))
        assertEquals(View.VISIBLE, view.visibility(R.id.divider_top))
        assertEquals(View.GONE, view.visibility(R.id.divider_bottom))
        // getInputText returns what setEditText put in the field, even with a null argument.
        assertEquals("输入内容", view.getInputText(null))
    }

    @Test
    fun clickListenersSeeTheRegisteredPositionInTheTag() {
        val seen = mutableListOf<Any?>()
        val view = newView().setupArrowItem(0, "标题", "值", true)
            .setRootClickListener(object : MyOneLineView.RootClickListener {
                override fun onRootClick(view: View?) { seen.add(view?.tag) }
            }, 3)
            .setArrowClickListener(object : MyOneLineView.ArrowClickListener {
                override fun onArrowClick(view: View?) { seen.add(view?.tag) }
            }, 5)
        // The tag is still null before any click, so the position is placed on the view only when
        // it is clicked, not when the listener is registered.
        assertNull(view.findViewById<View>(R.id.ll_root).tag)

        view.findViewById<View>(R.id.ll_root).performClick()
        view.getIvRightIcon()!!.performClick()

        // The list records tags in click order: root position 3 first, then arrow position 5.
        assertEquals(listOf<Any?>(3, 5), seen)
    }
}
