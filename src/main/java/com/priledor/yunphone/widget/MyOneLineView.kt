package com.priledor.yunphone.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.priledor.yunphonecontroller.R

/**
 * Every child view stays null until bindViews() runs, and all setters use !!, so calling any
 * setter first throws a NullPointerException. Use setupIconItem, setupTextItem, setupEditItem or
 * setupArrowItem, or call bindViews() once, before chaining setters.
 */
class MyOneLineView : LinearLayout {

    private var leftIcon: ImageView? = null
    private var contentText: TextView? = null
    private var contentEdit: EditText? = null
    private var rightText: TextView? = null
    private var rightIcon: ImageView? = null
    private var dividerTop: View? = null
    private var dividerBottom: View? = null
    private var rootLayout: LinearLayout? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 设置右边的文字颜色（@color）
     *
     * @param rightTextColor 右边文字颜色
     * @return MyOneLineView对象 本身就行 不用设函数 只需要在`设置属性值的方法`中 `return this`
     * 就可以使用 `设置属性值的方法`的 `链式调用`
     */
    fun setRightTextColor(rightTextColor: Int): MyOneLineView {
        // Expects a color resource ID, not an ARGB value. An int that is not a color resource
        // throws Resources.NotFoundException.
        rightText!!.setTextColor(resources.getColor(rightTextColor))
        return this
    }

    // 右边文字的大小
    fun setRightTextSize(rightTextSize: Int): MyOneLineView {
        // TextView.textSize is in sp, so 14 means 14sp.
        rightText!!.textSize = rightTextSize.toFloat()
        return this
    }

    /**
     * 设置根布局左右的padding，上下固定为15dp
     *
     * @param paddingLeft 左边的padding值（dp）
     * @param paddingRight 右边的padding值（dp）
     * @return MyOneLineView对象
     */
    fun setRootPaddingLeftRight(paddingLeft: Int, paddingRight: Int): MyOneLineView {
        // The first argument is the left padding and the second is the right padding, both in dp.
        // Top and bottom are fixed at 15dp, so any earlier top or bottom padding is replaced.
        rootLayout!!.setPadding(
            dpToPx(context, paddingLeft),
            dpToPx(context, 15),
            dpToPx(context, paddingRight),
            dpToPx(context, 15)
        )
        return this
    }

    // 根布局上下的padding，左右固定为20dp
    fun setRootPaddingTopBottom(paddingTop: Int, paddingBottom: Int): MyOneLineView {
        // Left and right are reset to 20dp here, which overwrites values set by
        // setRootPaddingLeftRight.
        rootLayout!!.setPadding(
            dpToPx(context, 20),
            dpToPx(context, paddingTop),
            dpToPx(context, 20),
            dpToPx(context, paddingBottom)
        )
        return this
    }

    // 文本内容
    fun setContentText(contentText: String?): MyOneLineView {
        this.contentText!!.text = contentText
        return this
    }

    // 文本颜色
    fun setContentTextColor(contentTextColor: Int): MyOneLineView {
        contentText!!.setTextColor(resources.getColor(contentTextColor))
        return this
    }

    // 文字大小
    fun setContentTextSize(contentTextSize: Int): MyOneLineView {
        contentText!!.textSize = contentTextSize.toFloat()
        return this
    }

    // 右边的图标 visible
    /**
     * 设置右侧图标
     *
     * @param isRightIconVisible //右边图标是否显示
     * @return MyOneLineView对象
     */
    fun setRightIconVisible(isRightIconVisible: Boolean): MyOneLineView {
        if (isRightIconVisible) {
            rightIcon!!.visibility = VISIBLE
        } else {
            // GONE frees the icon's space in the row, while INVISIBLE would keep it.
            rightIcon!!.visibility = GONE
        }
        return this
    }

    /**
     * 设置上下两条线的显示与隐藏
     *
     * @param isDividerTopVisible    上部分线显示
     * @param isDividerBottomVisible 下部分线显示
     * @return MyOneLineView对象
     */
    fun setDividersVisible(
        isDividerTopVisible: Boolean,
        isDividerBottomVisible: Boolean
    ): MyOneLineView {
        if (isDividerTopVisible) {
            dividerTop!!.visibility = VISIBLE
        } else {
            dividerTop!!.visibility = GONE
        }
        if (isDividerBottomVisible) {
            dividerBottom!!.visibility = VISIBLE
        } else {
            dividerBottom!!.visibility = GONE
        }
        return this
    }

    /**
     * 设置编辑框的显示与隐藏
     *
     * @param isVisible 编辑框是否显示
     * @return MyOneLineView对象
     */
    fun setContentEditVisible(isVisible: Boolean): MyOneLineView {
        if (isVisible) {
            contentEdit!!.visibility = VISIBLE
        } else {
            contentEdit!!.visibility = GONE
        }
        return this
    }

    // 左边的图标
    /**
     * 设置左侧图标
     *
     * @param isLeftIconVisible //左边图标是否显示
     * @return MyOneLineView对象
     */
    fun setLeftIconVisible(isLeftIconVisible: Boolean): MyOneLineView {
        if (isLeftIconVisible) {
            leftIcon!!.visibility = VISIBLE
        } else {
            leftIcon!!.visibility = GONE
        }
        return this
    }

    // dp 转 px 的函数
    fun dpToPx(context: Context, dp: Int): Int {
        // toInt() truncates instead of rounding. For example, 15dp at density 2.75 gives 41.25,
        // which becomes 41px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    // 获得输入框内的文字
    fun getInputText(text: String?): String {
        // Returns the current contents of the edit box, or an empty string when nothing is
        // entered. The argument is not read.
        return contentEdit!!.text.toString()
    }

    /**
     * 获取右侧图标以便单独设置OnClick事件
     * @return 右侧图标
     */
    fun getIvRightIcon(): ImageView? {
        return rightIcon
    }

    /**
     * 加载布局并绑定各个控件
     * @return 返回的是 MyOneLineView 本身 view
     */
    fun bindViews(): MyOneLineView {
        // Each call inflates and attaches another copy of the layout, and findViewById then
        // returns the first match. Call this only once per view. setupEditItem and setupArrowItem
        // reach it through setupIconItem, so do not call it again after them.
        LayoutInflater.from(context).inflate(R.layout.layout_my_one_line, this, true)
        rootLayout = findViewById(R.id.ll_root)
        dividerTop = findViewById(R.id.divider_top)
        dividerBottom = findViewById(R.id.divider_bottom)
        leftIcon = findViewById(R.id.iv_left_icon)
        contentText = findViewById(R.id.tv_text_content)
        contentEdit = findViewById(R.id.edit_content)
        rightText = findViewById(R.id.tv_right_text)
        rightIcon = findViewById(R.id.iv_right_icon)
        return this
    }

    /**
     * 设置包含左侧图标和内容文字的视图项
     *
     * @param leftIconRes 左侧图标资源ID
     * @param contentText 内容文字
     * @return 当前视图实例
     */
    // 显示左图标 + 文本的Item
    fun setupIconItem(leftIconRes: Int, contentText: String?): MyOneLineView {
        // 加载布局并绑定控件
        bindViews()
        // 隐藏上分割线，显示下分割线
        setDividersVisible(false, true)
        // 设置左侧图标为leftIconRes
        setLeftIconResource(leftIconRes)
        // 设置内容文本框的文本为contentText
        setContentText(contentText)
        // 隐藏编辑框
        setContentEditVisible(false)
        // 清空右侧文本
        setRightText("")
        // 显示右侧图标
        setRightIconVisible(true)
        return this
    }

    // 显示文本的Item
    fun setupTextItem(contentText: String?): MyOneLineView {
        // 加载布局并绑定控件
        bindViews()
        // 设置内容文本框的文本为contentText
        setContentText(contentText)
        // 隐藏编辑框
        setContentEditVisible(false)
        // 清空右侧文本
        setRightText("")
        // 隐藏左侧图标
        setLeftIconVisible(false)
        // Dividers and the right icon are not touched here, so they keep whatever the layout file
        // sets.
        return this
    }

    // 显示编辑框的Item
    /**
     * 设置带编辑框的视图项
     *
     * @param leftIconRes The resource ID of the left icon.
     * @param titleText The title text of the item.
     * @param editHintText The hint text for the edit field.
     * @return The initialized MyOneLineView object.
     */
    fun setupEditItem(
        leftIconRes: Int,
        titleText: String?,
        editHintText: String?
    ): MyOneLineView {
        // 设置包含图片的item
        setupIconItem(leftIconRes, titleText)
        // 设置编辑文本框可见
        setContentEditVisible(true)
        // 设置编辑文本框提示文本
        setEditHint(editHintText)
        // 设置向右箭头不可见
        setRightIconVisible(false)
        return this
    }

    // 显示箭头的Item
    fun setupArrowItem(
        leftIconRes: Int,
        titleText: String?,
        value: String?,
        showArrow: Boolean
    ): MyOneLineView {
        setupIconItem(leftIconRes, titleText)
        // setupIconItem has just cleared the right text, so this call supplies the value. A null
        // value leaves the text empty.
        setRightText(value)
        setRightIconVisible(showArrow)
        return this
    }

    /**
     * 设置底部分隔线的颜色
     * @param dividerBottomColor 设置底部分隔线的颜色
     * @return 当前视图实例
     */
    // 从下面开始开始设置各种属性的功能
    fun setDividerBottomColor(dividerBottomColor: Int): MyOneLineView {
        dividerBottom!!.setBackgroundColor(resources.getColor(dividerBottomColor))
        return this
    }

    /**
     * 设置底部分割线的高度。
     *
     * @param dividerBottomHeightDp 分割线的高度（dp）
     * @return MyOneLineView对象
     */
    fun setDividerBottomHeight(dividerBottomHeightDp: Int): MyOneLineView {
        val params = dividerBottom!!.layoutParams
        params.height = dpToPx(context, dividerBottomHeightDp)
        // Reassigning the params makes the view request a new layout. Changing the height field
        // alone would not take effect.
        dividerBottom!!.layoutParams = params
        return this
    }

    // 设置最上面的分割线颜色
    /**
     * 设置上方分割线的颜色
     *
     * @param colorResId 资源 ID，用于获取颜色值
     * @return 返回 MyOneLineView 对象
     */
    fun setDividerTopColor(colorResId: Int): MyOneLineView {
        // 设置视图的背景颜色
        dividerTop!!.setBackgroundColor(resources.getColor(colorResId))
        return this
    }

    /**
     * 设置上方分割线的高度
     *
     * @param heightDp 分割线的高度（单位：dp）
     * @return 返回 `MyOneLineView` 对象
     */
    fun setDividerTopHeight(heightDp: Int): MyOneLineView {
        val params = dividerTop!!.layoutParams
        params.height = dpToPx(context, heightDp)
        dividerTop!!.layoutParams = params
        return this
    }

    /**
     * 设置编辑文本框的颜色
     *
     * @param editTextColorRes 编辑文本框颜色的资源ID
     * @return 当前视图对象
     */
    fun setEditTextColor(editTextColorRes: Int): MyOneLineView {
        // 设置编辑文本框的文本颜色
        contentEdit!!.setTextColor(resources.getColor(editTextColorRes))
        // 返回当前视图对象
        return this
    }

    /**
     * 设置编辑框的文本
     *
     * @param editText 编辑框的文本
     * @return MyOneLineView对象
     */
    fun setEditText(editText: String?): MyOneLineView {
        contentEdit!!.setText(editText)
        return this
    }

    // 设置编辑框的 hint 文本 常用地方
    fun setEditHint(editHint: String?): MyOneLineView {
        contentEdit!!.hint = editHint
        return this
    }

    // 给contentEdit设置文字大小
    /**
     * 设置编辑框的文字大小
     *
     * @param editTextSize 编辑框的文字大小
     * @return MyOneLineView对象
     */
    fun setEditTextSize(editTextSize: Int): MyOneLineView {
        contentEdit!!.textSize = editTextSize.toFloat()
        return this
    }

    /**
     * 设置编辑框是否可以获取焦点
     *
     * @param editFocusable 编辑框是否可以获取焦点
     * @return MyOneLineView对象
     */
    fun setEditFocusable(editFocusable: Boolean): MyOneLineView {
        // With false the edit box cannot take focus, so the user cannot type into it. The text can
        // still be changed with setEditText.
        contentEdit!!.isFocusable = editFocusable
        return this
    }

    // 设置右边Icon的显示内容 resource 图标
    /**
     * 设置右侧图标的资源ID
     *
     * @param rightIconRes 资源ID
     * @return MyOneLineView对象
     */
    fun setRightIconResource(rightIconRes: Int): MyOneLineView {
        rightIcon!!.setImageResource(rightIconRes)
        return this
    }

    // 设置左侧图标的资源
    fun setLeftIconResource(leftIconResource: Int): MyOneLineView {
        leftIcon!!.setImageResource(leftIconResource)
        return this
    }

    // 左侧图标的大小 宽高 单位dp
    fun setLeftIconSize(leftIconWidthDp: Int, leftIconHeightDp: Int): MyOneLineView {
        val params = leftIcon!!.layoutParams
        params.width = dpToPx(context, leftIconWidthDp)
        params.height = dpToPx(context, leftIconHeightDp)
        leftIcon!!.layoutParams = params
        return this
    }

    // 箭头的点击事件，点击时把position存到tag里
    fun setArrowClickListener(listener: ArrowClickListener, position: Int): MyOneLineView {
        // The position is captured when the listener is registered and written to the tag on each
        // click. The callback can read it from view.tag. Registering again replaces the previous
        // listener and position.
        rightIcon!!.setOnClickListener {
            rightIcon!!.tag = position
            listener.onArrowClick(rightIcon)
        }
        return this
    }

    // 根布局的点击事件，点击时把position存到tag里
    fun setRootClickListener(listener: RootClickListener, position: Int): MyOneLineView {
        // The tag is written before the callback, so the listener sees the position from the most
        // recent registration.
        rootLayout!!.setOnClickListener {
            rootLayout!!.tag = position
            listener.onRootClick(rootLayout)
        }
        return this
    }

    // 箭头点击接口
    interface ArrowClickListener {
        // 这个view也就是rightIcon
        fun onArrowClick(view: View?)
    }

    interface RootClickListener {
        // 这个view也就是rootLayout
        fun onRootClick(view: View?)
    }

    // 设置右边的文本
    fun setRightText(text: String?): MyOneLineView {
        rightText!!.text = text
        return this
    }
}
