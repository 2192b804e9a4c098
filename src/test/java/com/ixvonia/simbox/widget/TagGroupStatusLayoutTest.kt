package com.ixvonia.simbox.widget

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ixvonia.simbox.R
import com.ixvonia.simbox.view.custom.RoundProgressBar
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TagGroupStatusLayoutTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /** Enter turns typed text into a tag; Delete in the empty field checks the last tag, then removes it. */
    @Test
    fun tagGroupInputAppendsAndDeletesInTwoSteps() {
        val group = TagGroup(context)
        val events = ArrayList<String>()
        group.setOnTagChangeListener(object : TagGroup.OnTagChangeListener {
            override fun onAppend(tagGroup: TagGroup, tagView: TagGroup.TagView, tag: String) { events.add("append:$tag") }
            override fun onDelete(tagGroup: TagGroup, tag: String) { events.add("delete:$tag") }
            override fun onTextChange(editText: Editable, tag: String, length: Int) {}
        })
        group.setTagsAndSelected("", arrayListOf("work", "family"), false)
        val input = group.getChildAt(group.childCount - 1) as EditText

        input.setText("  gym ")
        assertArrayEquals(arrayOf("work", "family", "gym"), group.tags)
        assertArrayEquals(arrayOf("work", "family"), group.tags2)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("append:gym"), events)
        assertEquals("", group.inputMsg)
        assertArrayEquals(arrayOf("work", "family", "gym"), group.tags2)

        val del = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        input.dispatchKeyEvent(del)
        assertTrue((group.getChildAt(2) as TagGroup.TagView).isChecked)
        assertEquals(3, group.tags2.size)
        input.dispatchKeyEvent(del)
        assertEquals(listOf("append:gym", "delete:gym"), events)
        assertArrayEquals(arrayOf("work", "family"), group.tags2)

        group.setTagsChecked(listOf("family"), true)
        assertFalse((group.getChildAt(0) as TagGroup.TagView).isChecked)
        assertTrue((group.getChildAt(1) as TagGroup.TagView).isChecked)
    }

    /** The status views take the content's place in its parent, and the content comes back on success. */
    @Test
    fun statusLayoutManagerSwapsContentForLoadingAndEmpty() {
        val parent = LinearLayout(context)
        val header = View(context)
        val content = FrameLayout(context)
        parent.addView(header)
        parent.addView(content)
        val clicks = ArrayList<String>()
        val manager = StatusLayoutManager.Builder(content)
            .setDefaultEmptyText(R.string.widget_status_empty)
            .setDefaultEmptyClickViewVisible(true)
            .setOnStatusChildClickListener(object : OnStatusChildClickListener {
                override fun onEmptyChildClick(view: View) { clicks.add("empty") }
                override fun onErrorChildClick(view: View) {}
                override fun onCustomerChildClick(view: View) {}
            })
            .build()

        manager.showLoadingLayout()
        assertEquals(2, parent.childCount)
        assertFalse(parent.getChildAt(1) === content)
        assertEquals(null, content.parent)

        manager.showEmptyLayout()
        val empty = parent.getChildAt(1)
        assertTrue(empty.findViewById<View>(R.id.tvStatusEmpty) != null)
        empty.findViewById<View>(R.id.btnStatusEmpty).performClick()
        assertEquals(listOf("empty"), clicks)

        manager.showSuccessLayout()
        assertSame(content, parent.getChildAt(1))
        assertSame(header, parent.getChildAt(0))
        assertEquals(2, parent.childCount)
    }

    /** A new progress gives the ring a new gradient, whose end follows the arc. */
    @Test
    fun roundProgressBarRebuildsItsGradientForANewProgress() {
        val bar = RoundProgressBar(context)
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        val paint = RoundProgressBar::class.java.getDeclaredField("mProgressPaint").apply { isAccessible = true }.get(bar) as Paint
        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        bar.setProgress(25f); bar.draw(canvas)
        val first = paint.shader
        bar.setProgress(75f); bar.draw(canvas)
        assertNotSame(first, paint.shader)
    }

    /** A bar taken off the window and put back (a pager or list) still draws, and is sized around, its bitmap. */
    @Test
    fun roundProgressBarKeepsItsBitmapWhenReattached() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(host)
        host.setContentView(parent)
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bitmap_res, "@drawable/close").build()
        val fromLayout = RoundProgressBar(host, attrs)
        val fromCode = RoundProgressBar(host).apply { setBitmap(R.drawable.close) }
        val bitmap = RoundProgressBar::class.java.getDeclaredField("mBitmap").apply { isAccessible = true }
        val wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val bare = RoundProgressBar(host).apply { measure(wrap, wrap) }.measuredWidth
        for (bar in listOf(fromLayout, fromCode)) {
            parent.addView(bar)
            bar.measure(wrap, wrap)
            val size = bar.measuredWidth
            assertTrue("$size > $bare", size > bare)

            parent.removeView(bar)
            assertFalse(bar.isAttachedToWindow)
            parent.addView(bar)
            assertTrue(bar.isAttachedToWindow)

            val after = bitmap.get(bar) as Bitmap?
            assertTrue(after != null && !after.isRecycled)
            bar.measure(wrap, wrap)
            assertEquals(size, bar.measuredWidth)
            parent.removeView(bar)
        }
    }
}
