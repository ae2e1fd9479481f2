package com.mivolix.warranty.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.mivolix.warranty.R
import com.mivolix.warranty.ServerRule
import com.mivolix.warranty.idleUntil
import com.mivolix.warranty.managers.WarrantyManager
import com.mivolix.warranty.ui.activities.warranty.WarrantyLookupActivity
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WarrantyLookupActivityTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server


    private fun record(serial: String, to: LocalDate) = """{"serialnumber":"$serial","nocar":"51A12345",
        "from_guarantee":"2024-03-15","to_guarantee":"$to","product_name":"Màn hình S400",
        "company_name":"Công ty A","customer_name":"Nguyễn Văn An"}"""

    private fun lookup(activity: WarrantyLookupActivity, card: Int, term: String) {
        activity.findViewById<View>(card).performClick()
        activity.findViewById<EditText>(R.id.inputEditText).setText(term)
        activity.findViewById<Button>(R.id.lookupButton).performClick()
    }

    private fun open() = Robolectric.buildActivity(WarrantyLookupActivity::class.java).setup().get()

    @Test
    fun phoneLookupShowsFirstRecordInTable() {
        val end = LocalDate.now().plusDays(100)
        server.enqueue(MockResponse().setBody("[${record("WCA2024000123", end)},${record("OTHER0001", end)}]"))
        val activity = open()
        lookup(activity, R.id.phoneCard, "0912345678")
        val table = activity.findViewById<TableLayout>(R.id.warrantyTable)
        idleUntil { table.childCount > 1 }

        assertEquals("/guarantee?phone=0912345678", server.takeRequest().path)
        assertEquals("Màn hình S400", activity.findViewById<TextView>(R.id.productNameTextView).text.toString())
        val cells = (1 until table.childCount).map { (table.getChildAt(it) as TableRow).getChildAt(1) as TextView }
        val expected = listOf("WCA2024000123", "51A12345", "15/03/2024",
            "%02d/%02d/%d".format(end.dayOfMonth, end.monthValue, end.year), "Công ty A", "Nguyễn Văn An")
        assertEquals(expected, cells.take(6).map { it.text.toString() })
        val status = cells[6]
        assertTrue(status.text.toString(), Regex("✅ Còn (99|100) ngày").matches(status.text))
        assertEquals(activity.getColor(android.R.color.holo_green_dark), status.currentTextColor)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.resultSection).visibility)
    }

    @Test
    fun malformedTermsAreRefusedWithoutRequest() {
        val activity = open()
        for ((card, term, message) in listOf(
            Triple(R.id.phoneCard, "12345678", R.string.invalid_phone_format),
            Triple(R.id.plateCard, "51-A123", R.string.invalid_plate_format),
            Triple(R.id.serialCard, "wca2024000123", R.string.invalid_serial_format)
        )) {
            lookup(activity, card, term)
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        }
        assertEquals(0, server.requestCount)
    }

    @Test
    fun emptyAnswerShowsNoWarrantyFound() {
        server.enqueue(MockResponse().setBody("[]"))
        val activity = open()
        lookup(activity, R.id.plateCard, "51A12345")
        val result = activity.findViewById<TextView>(R.id.resultTextView)
        idleUntil { result.text.isNotEmpty() }

        assertEquals("/guarantee?nocar=51A12345", server.takeRequest().path)
        assertEquals(activity.getString(R.string.no_warranty_found), result.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.warrantyTable).visibility)
    }

    @Test
    fun serverErrorIsRetriedButNotFoundIsNot() {
        val manager = WarrantyManager(RuntimeEnvironment.getApplication())
        fun bySerial(): Pair<Boolean, String> {
            val latch = CountDownLatch(1)
            var result = false to ""
            manager.lookupWarrantyBySerial("WCA2024000123") { success, _, message ->
                result = success to message
                latch.countDown()
            }
            assertTrue(latch.await(10, TimeUnit.SECONDS))
            return result
        }
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("[${record("WCA2024000123", LocalDate.now())}]"))
        assertEquals(true to "", bySerial())
        assertEquals(2, server.requestCount)

        server.enqueue(MockResponse().setResponseCode(404))
        val (success, message) = bySerial()
        assertFalse(success)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lookup_error), message)
        assertEquals(3, server.requestCount)
    }
}
