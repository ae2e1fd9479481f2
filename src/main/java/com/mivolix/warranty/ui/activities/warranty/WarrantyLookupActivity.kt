/*
 * Lets the user look up a product warranty by phone number, licence plate or serial number, and
 * shows the first matching record. Choosing a card does several things: it stores the lookup type
 * in selectedCardType, restyles the three cards, swaps the input hints, clears the input and hides
 * any old result. Pressing the button trims the input, turns on the loading state, checks the
 * format for the chosen type and passes the term to WarrantyManager, whose callback is moved onto
 * the UI thread. That callback either fills the result table from the record or shows its error
 * message, and both paths end by replaying the pop-in animation of the result card.
 */
package com.mivolix.warranty.ui.activities.warranty

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.mivolix.warranty.R
import com.mivolix.warranty.managers.GuaranteeInfo
import com.mivolix.warranty.managers.WarrantyManager

import java.util.Calendar

/**
 * Màn hình tra cứu bảo hành sản phẩm.
 *
 * Giao diện bao gồm:
 * - Chọn cách tra cứu: theo Số điện thoại, Biển số xe hoặc Số Seri.
 * - Card tra cứu (có hiệu ứng viền khi chọn) kèm gợi ý nhập liệu.
 * - Nút "Tra cứu" đi kèm ProgressBar để hiển thị trạng thái đang tra cứu.
 * - Khu vực kết quả (Result Section) có animation hiện kết quả mượt mà:
 *    + Thông tin sản phẩm được hiển thị dạng bảng.
 *    + Hiển thị trạng thái bảo hành (còn bao nhiêu ngày) kèm màu sắc tương ứng.
 */
class WarrantyLookupActivity : AppCompatActivity() {

    // RadioGroup
    private lateinit var lookupTypeRadioGroup: RadioGroup
    private lateinit var phoneRadioButton: RadioButton
    private lateinit var plateRadioButton: RadioButton
    private lateinit var serialRadioButton: RadioButton

    // Các card chọn loại tra cứu
    private lateinit var phoneCard: MaterialCardView
    private lateinit var plateCard: MaterialCardView
    private lateinit var serialCard: MaterialCardView

    // Input
    private lateinit var inputTextInputLayout: TextInputLayout
    private lateinit var inputEditText: EditText
    private lateinit var inputHintTextView: TextView

    // Các button và hiển thị
    private lateinit var lookupButton: Button
    private lateinit var progressBar: ProgressBar

    // Khu vực kết quả
    private lateinit var resultSection: MaterialCardView
    private lateinit var resultIconImageView: ImageView
    private lateinit var resultTitleTextView: TextView
    private lateinit var resultTextView: TextView
    private lateinit var productNameTextView: TextView
    private lateinit var warrantyTable: TableLayout

    // Manager
    private lateinit var warrantyManager: WarrantyManager

    // Trạng thái hiện tại
    private var selectedCardType = "phone" // "phone", "plate", "serial"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warranty_lookup)

        // All lateinit views must be bound here before any listener, hint update or card-selection
        // call touches them.
        initializeViews()
        warrantyManager = WarrantyManager(this)

        setupListeners()
        // selectedCardType already starts as "phone", so this sets the phone hints. selectCard
        // below sets them again, together with the card styling.
        updateInputHint()

        // Chọn mặc định "Tra cứu theo số điện thoại" lúc khởi tạo
        selectCard("phone")
    }

    private fun initializeViews() {
        // RadioGroup
        lookupTypeRadioGroup = findViewById(R.id.lookupTypeRadioGroup)
        phoneRadioButton = findViewById(R.id.phoneRadioButton)
        plateRadioButton = findViewById(R.id.plateRadioButton)
        serialRadioButton = findViewById(R.id.serialRadioButton)

        // Cards
        phoneCard = findViewById(R.id.phoneCard)
        plateCard = findViewById(R.id.plateCard)
        serialCard = findViewById(R.id.serialCard)

        // Input
        inputTextInputLayout = findViewById(R.id.inputTextInputLayout)
        inputEditText = findViewById(R.id.inputEditText)
        inputHintTextView = findViewById(R.id.inputHintTextView)

        // Buttons
        lookupButton = findViewById(R.id.lookupButton)
        progressBar = findViewById(R.id.progressBar)

        // Result
        resultSection = findViewById(R.id.resultSection)
        resultIconImageView = findViewById(R.id.resultIconImageView)
        resultTitleTextView = findViewById(R.id.resultTitleTextView)
        resultTextView = findViewById(R.id.resultTextView)
        productNameTextView = findViewById(R.id.productNameTextView)
        warrantyTable = findViewById(R.id.warrantyTable)
    }

    // Gắn sự kiện cho toàn bộ form
    private fun setupListeners() {
        // Actions: chọn từng loại qua card
        phoneCard.setOnClickListener { selectCard("phone") }
        plateCard.setOnClickListener { selectCard("plate") }
        serialCard.setOnClickListener { selectCard("serial") }

        // Input changes: bật/tắt nút tra cứu khi người dùng nhập/xoá ký tự
        inputEditText.addTextChangedListener(object : TextWatcher {
            // Re-evaluates the button on every edit, so its enabled state and opacity follow the
            // trimmed text.
            override fun afterTextChanged(s: Editable?) { updateLookupButtonState() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Lookup button: bắt đầu tra cứu khi bấm
        lookupButton.setOnClickListener { performLookup() }
    }

    // Chọn loại card và reset UI liên quan
    private fun selectCard(type: String) {
        // Must be one of "phone", "plate" or "serial", because updateInputHint and performLookup
        // branch on these exact strings. With any other value, performLookup turns loading on and
        // no branch turns it off.
        selectedCardType = type

        // Resetting first puts every card at the divider colour, 1 px stroke and elevation 2.
        // These are the start values that highlightCard animates from, so only the chosen card
        // ends up highlighted.
        resetCardStyles()

        when (type) {
            "phone" -> {
                highlightCard(phoneCard)
                phoneRadioButton.isChecked = true // Dấu chấm bên trong vẫn nên giữ lại theo state
                updateInputHint()
            }
            "plate" -> {
                highlightCard(plateCard)
                plateRadioButton.isChecked = true
                updateInputHint()
            }
            "serial" -> {
                highlightCard(serialCard)
                serialRadioButton.isChecked = true
                updateInputHint()
            }
        }

        // Clearing the input and hiding the result on each switch keeps a term or result entered
        // for one lookup type from carrying over to another.
        clearInput()
        hideResult()
    }

    private fun resetCardStyles() {
        val cards = listOf(phoneCard, plateCard, serialCard)
        val defaultStrokeColor = ContextCompat.getColor(this, R.color.colorDivider)
        for (card in cards) {
            card.strokeColor = defaultStrokeColor
            card.strokeWidth = 1
            card.cardElevation = 2f
        }
    }

    /**
     * Runs three 200 ms animators in parallel on the given card: stroke colour from the divider
     * colour to the highlight blue through ArgbEvaluator, stroke width from 1 to 3 pixels, and
     * elevation from 2 to 6. The start values repeat those set by resetCardStyles, so the change
     * looks continuous only when that reset ran just before.
     */
    private fun highlightCard(card: MaterialCardView) {
        val targetColor = ContextCompat.getColor(this, R.color.winca_blue)
        
        // Animation cho màu viền
        val strokeColorAnim = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(this, R.color.colorDivider),
            targetColor
        )
        strokeColorAnim.addUpdateListener { animator ->
            card.strokeColor = animator.animatedValue as Int
        }

        // Animation cho độ dày viền
        val strokeWidthAnim = ValueAnimator.ofInt(1, 3)
        strokeWidthAnim.addUpdateListener { animator ->
            card.strokeWidth = animator.animatedValue as Int
        }

        // Animation cho độ nổi
        val elevationAnim = ValueAnimator.ofFloat(2f, 6f)
        elevationAnim.addUpdateListener { animator ->
            card.cardElevation = animator.animatedValue as Float
        }

        strokeColorAnim.duration = 200
        strokeWidthAnim.duration = 200
        elevationAnim.duration = 200

        strokeColorAnim.start()
        strokeWidthAnim.start()
        elevationAnim.start()
    }

    // Cập nhật hint dựa trên loại card đang chọn
    private fun updateInputHint() {
        when (selectedCardType) {
            "phone" -> {
                inputHintTextView.text = getString(R.string.phone_lookup_hint)
                inputTextInputLayout.hint = getString(R.string.phone_input_hint)
            }
            "plate" -> {
                inputHintTextView.text = getString(R.string.plate_lookup_hint)
                inputTextInputLayout.hint = getString(R.string.plate_input_hint)
            }
            "serial" -> {
                inputHintTextView.text = getString(R.string.serial_lookup_hint)
                inputTextInputLayout.hint = getString(R.string.serial_input_hint)
            }
        }
    }

    // Xoá nội dung input khi chuyển loại card
    private fun clearInput() { inputEditText.text?.clear() }

    // Ẩn khu vực kết quả (có animation) và reset alpha/scale
    private fun hideResult() {
        // Only a visible card is faded out; if the card is already hidden nothing runs, so calling
        // this on every card switch needs no extra check.
        if (resultSection.visibility == View.VISIBLE) {
            resultSection.animate()
                .alpha(0f)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(200)
                .withEndAction {
                    // After shrinking to 80% and fading out, the card is hidden and its alpha and
                    // scale are set back to 1, so the view is left in its normal state for the
                    // next show.
                    resultSection.visibility = View.GONE
                    resultSection.alpha = 1f
                    resultSection.scaleX = 1f
                    resultSection.scaleY = 1f
                }
                .start()
        }
    }

    // Bật/tắt nút tra cứu theo việc còn chuỗi hay không
    private fun updateLookupButtonState() {
        // Because of the trim, input made only of spaces counts as empty and leaves the button
        // disabled at 60% opacity.
        val text = inputEditText.text.toString().trim()
        lookupButton.isEnabled = text.isNotEmpty()
        lookupButton.alpha = if (text.isNotEmpty()) 1.0f else 0.6f
    }

    // Xử lý tra cứu theo loại card đang chọn
    private fun performLookup() {
        // The trimmed term is both validated and sent. The empty check stops a blank term from
        // ever reaching validation or loading.
        val searchTerm = inputEditText.text.toString().trim()
        if (searchTerm.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_search_term), Toast.LENGTH_SHORT).show()
            return
        }
        // Loading goes on before the type-specific branch, so every path below must call
        // showLoading(false), whether it is a failed format check or a finished request.
        showLoading(true)
        when (selectedCardType) {
            "phone" -> lookupByPhone(searchTerm)
            "plate" -> lookupByPlate(searchTerm)
            "serial" -> lookupBySerial(searchTerm)
        }
    }

    // Tra cứu theo số điện thoại sau khi validate
    private fun lookupByPhone(phone: String) {
        // The phone pattern requires +84 or 0, then one of 3, 5, 7, 8 or 9, then exactly eight
        // digits. For example, 0912345678 and +84912345678 pass, while 0212345678 or a number with
        // spaces fails.
        if (!isValidPhone(phone)) {
            showLoading(false)
            Toast.makeText(this, getString(R.string.invalid_phone_format), Toast.LENGTH_SHORT).show()
            return
        }
        // runOnUiThread moves the view updates to the main thread, whichever thread
        // WarrantyManager calls back on. A result counts as found only when success is true and
        // the list is non-null; otherwise errorMessage is shown in the orange notice style.
        warrantyManager.lookupWarrantyByPhone(phone) { success, warranties, errorMessage ->
            runOnUiThread {
                showLoading(false)
                if (success && warranties != null) {
                    showWarrantyData(warranties)
                } else {
                    showResult(errorMessage, false)
                }
            }
        }
    }

    // Tra cứu theo biển số xe sau khi validate
    private fun lookupByPlate(plate: String) {
        // Same flow as lookupByPhone, using the plate pattern and its own format message.
        if (!isValidPlate(plate)) {
            showLoading(false)
            Toast.makeText(this, getString(R.string.invalid_plate_format), Toast.LENGTH_SHORT).show()
            return
        }
        warrantyManager.lookupWarrantyByPlate(plate) { success, warranties, errorMessage ->
            runOnUiThread {
                showLoading(false)
                if (success && warranties != null) {
                    showWarrantyData(warranties)
                } else {
                    showResult(errorMessage, false)
                }
            }
        }
    }

    // Tra cứu theo số serial sau khi validate
    private fun lookupBySerial(serial: String) {
        // Same flow again. The serial check is case-sensitive, so a lower-case serial fails here
        // instead of being sent.
        if (!isValidSerial(serial)) {
            showLoading(false)
            Toast.makeText(this, getString(R.string.invalid_serial_format), Toast.LENGTH_SHORT).show()
            return
        }
        warrantyManager.lookupWarrantyBySerial(serial) { success, warranties, errorMessage ->
            runOnUiThread {
                showLoading(false)
                if (success && warranties != null) {
                    showWarrantyData(warranties)
                } else {
                    showResult(errorMessage, false)
                }
            }
        }
    }

    // Hiển thị/ẩn ProgressBar và khoá nút trong lúc chờ phản hồi
    private fun showLoading(show: Boolean) {
        // While loading, the button is disabled and dimmed to 60%. Turning loading off re-enables
        // it at full opacity without re-checking the input text.
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        lookupButton.isEnabled = !show
        lookupButton.alpha = if (show) 0.6f else 1.0f
    }

    /**
     * Hiển thị kết quả dạng thông báo
     */
    private fun showResult(message: String, isSuccess: Boolean) {
        // Both branches apply the notice styling, so the flag changes only which text is shown.
        if (isSuccess) {
            showErrorMessage("Unexpected success path")
            setupErrorUI()
        } else {
            showErrorMessage(message)
            setupErrorUI()
        }

        showResultWithAnimation()
    }

    /**
     * Hiển thị DỮ LIỆU BẢO HÀNH trong bảng
     */
    private fun showWarrantyData(warranties: List<GuaranteeInfo>) {
        // Switches the result card to table mode: the plain message is hidden and the product name
        // and table are shown, the reverse of what showErrorMessage does.
        setupSuccessUI()
        resultTextView.visibility = View.GONE
        productNameTextView.visibility = View.VISIBLE
        warrantyTable.visibility = View.VISIBLE

        // Only the first record is displayed. first() throws NoSuchElementException on an empty
        // list, so this relies on a successful lookup returning at least one entry.
        val guarantee = warranties.first()
        val remainingDays = calculateRemainingDays(guarantee.toGuarantee)
        // More than 30 days gives the check mark, 1 to 30 days the warning sign, and 0 or less
        // reads as expired, which includes an unparsable end date because that counts as 0.
        // showWarrantyInTable matches the emoji chosen here to pick the text colour.
        val statusText = when {
            remainingDays > 30 -> "✅ Còn $remainingDays ngày"
            remainingDays > 0 -> "⚠️ Còn $remainingDays ngày"
            else -> "❌ Đã hết hạn"
        }

        // mapOf keeps insertion order, so rows appear in the order written. The "Trạng thái" key
        // must match the string that showWarrantyInTable checks when colouring the status.
        val data = mapOf(
            "Serial Number" to guarantee.serialNumber,
            "Biển số xe" to guarantee.noCar,
            "Ngày bắt đầu" to formatDate(guarantee.fromGuarantee),
            "Ngày kết thúc" to formatDate(guarantee.toGuarantee),
            "Công ty" to guarantee.companyName,
            "Khách hàng" to guarantee.customerName,
            "Trạng thái" to statusText
        )

        // The table is filled before the animation starts, so the card pops in with its rows
        // already in place.
        showWarrantyInTable(guarantee.productName, data)
        showResultWithAnimation()
    }

    /**
     * Turns a year-month-day string split on "-" into day/month/year, so "YYYY-MM-DD" becomes
     * "DD/MM/YYYY". Input without exactly three parts is returned unchanged, and the parts are not
     * checked to be numbers.
     */
    private fun formatDate(dateString: String): String {
        return try {
            val parts = dateString.split("-")
            if (parts.size == 3) {
                "${parts[2]}/${parts[1]}/${parts[0]}"
            } else {
                dateString
            }
        } catch (e: Exception) {
            dateString
        }
    }

    /**
     * Sets a Calendar to the end date while keeping the current time of day, then divides the
     * millisecond gap by 86,400,000 and truncates toward zero. An end date ten days ahead gives
     * 10, today gives 0 and yesterday gives -1. A string without three parts, or with a
     * non-numeric part that makes toInt throw, gives 0.
     */
    private fun calculateRemainingDays(endDate: String): Long {
        return try {
            val parts = endDate.split("-")
            if (parts.size == 3) {
                val calendar = Calendar.getInstance()
                // Calendar months are zero-based, hence the minus one. Calendar's default lenient
                // mode rolls an out-of-range month or day into the next period instead of
                // throwing.
                calendar.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
                val endTime = calendar.timeInMillis
                val currentTime = System.currentTimeMillis()
                (endTime - currentTime) / (1000 * 60 * 60 * 24)
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Puts the card into message mode, hiding the product name and table that showWarrantyData
     * shows.
     */
    private fun showErrorMessage(message: String) {
        resultTextView.visibility = View.VISIBLE
        productNameTextView.visibility = View.GONE
        warrantyTable.visibility = View.GONE
        resultTextView.text = message
    }

    /**
     * Hiển thị bảng thông tin bảo hành (label: value)
     */
    private fun showWarrantyInTable(productName: String, data: Map<String, String>) {
        productNameTextView.text = productName

        // Removes every row after the first child, so rows from an earlier lookup do not pile up,
        // while the table's first child stays in place.
        while (warrantyTable.childCount > 1) {
            warrantyTable.removeViewAt(1)
        }

        for ((key, value) in data) {
            val row = TableRow(this)

            // Padding is given in dp and scaled by screen density: at density 2.0, the values 32,
            // 24 and 16 become 64, 48 and 32 pixels. The label cell has the wide padding on its
            // left edge and the value cell on its right.
            val labelCell = TextView(this).apply {
                text = key
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, android.R.color.black))
                val density = resources.displayMetrics.density
                setPadding((density * 32).toInt(), (density * 24).toInt(), (density * 16).toInt(), (density * 24).toInt())
                setBackgroundResource(R.drawable.table_cell_data)
            }

            val valueCell = TextView(this).apply {
                text = value
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, R.color.winca_blue))
                val density = resources.displayMetrics.density
                setPadding((density * 16).toInt(), (density * 24).toInt(), (density * 32).toInt(), (density * 24).toInt())
                setBackgroundResource(R.drawable.table_cell_data)
            }

            // === Xử lý màu cho cột trạng thái ===
            if (key == "Trạng thái") {
                // The colour follows the emoji that showWarrantyData put in the status text: red
                // for expired, orange for the warning and green for the check mark. Text with none
                // of them keeps the blue set above.
                when {
                    value.contains("❌") ->
                        valueCell.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
                    value.contains("⚠️") ->
                        valueCell.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark))
                    value.contains("✅") ->
                        valueCell.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark))
                }
            }

            row.addView(labelCell)
            row.addView(valueCell)
            warrantyTable.addView(row)
        }
    }

    // Cấu hình UI cho trạng thái thành công
    private fun setupSuccessUI() {
        // Success styling uses the check icon with a blue title and stroke, while setupErrorUI
        // sets the same views with the warranty icon and orange. Each result path must call one of
        // them to replace what the other left behind.
        resultIconImageView.setImageResource(R.drawable.ic_check)
        resultIconImageView.backgroundTintList = ContextCompat.getColorStateList(this, R.color.winca_blue)
        resultTitleTextView.text = "Kết quả tra cứu"
        resultTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.winca_blue))
        resultSection.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white))
        resultSection.strokeColor = ContextCompat.getColor(this, R.color.winca_blue)
        resultSection.strokeWidth = 2
    }

    // Cấu hình UI cho trạng thái lỗi/thông báo
    private fun setupErrorUI() {
        resultIconImageView.setImageResource(R.drawable.ic_warranty)
        resultIconImageView.backgroundTintList = ContextCompat.getColorStateList(this, android.R.color.holo_orange_dark)
        resultTitleTextView.text = "Thông báo"
        resultTitleTextView.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark))
        resultSection.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white))
        resultSection.strokeColor = ContextCompat.getColor(this, android.R.color.holo_orange_dark)
        resultSection.strokeWidth = 2
    }

    // Khi hiện kết quả, chạy animation bật-nhảy mềm mại
    private fun showResultWithAnimation() {
        // Always starts from alpha 0 and 80% scale, then animates to full size over 400 ms.
        // OvershootInterpolator(1.1f) pushes the scale slightly past 1 before it settles.
        resultSection.visibility = View.VISIBLE
        resultSection.alpha = 0f
        resultSection.scaleX = 0.8f
        resultSection.scaleY = 0.8f
        resultSection.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(400)
            .setInterpolator(OvershootInterpolator(1.1f))
            .start()
    }

    // Các helper validate dữ liệu đầu vào
    private fun isValidPhone(phone: String): Boolean = Regex("^(\\+84|0)(3|5|7|8|9)[0-9]{8}$").matches(phone)
    /**
     * The input is upper-cased, then must be two digits, one or two letters and four or five
     * digits. So "30a12345" passes as "30A12345", while a dash or space, as in "30A-12345", fails.
     */
    private fun isValidPlate(plate: String): Boolean = Regex("^[0-9]{2}[A-Z]{1,2}[0-9]{4,5}$").matches(plate.uppercase())
    /**
     * Needs at least eight characters, all upper-case letters or digits. "ABC12345" passes, while
     * "abc12345" or "AB-12345" fails, because nothing is upper-cased or stripped first.
     */
    private fun isValidSerial(serial: String): Boolean = serial.length >= 8 && Regex("^[A-Z0-9]+$").matches(serial)
}
