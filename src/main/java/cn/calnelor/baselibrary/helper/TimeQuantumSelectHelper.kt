/*
 * Lets a class pick a start and end date with DatePickerDialog. selectStartTime and selectEndTime
 * set isSelectStartTime and then open a picker with this object as its listener, so onDateSet
 * knows which field the picked date fills. The end picker cannot go earlier than startTime, so the
 * start date should be chosen first.
 */
package cn.calnelor.baselibrary.helper

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间段选择帮助类
 */
interface TimeQuantumSelectHelper : DatePickerDialog.OnDateSetListener {

    var startTime: Long
    var endTime: Long
    /**
     * Tells onDateSet which field to fill. Each select method sets it before opening its dialog.
     */
    var isSelectStartTime: Boolean

    override fun onDateSet(view: DatePicker?, y: Int, m: Int, d: Int) {
        // DatePicker months start at 0, so a picked month index of 0 becomes "1" in this string.
        val date = "$y-${m + 1}-$d"
        if (isSelectStartTime) {
            // Parsed in the default time zone, so the stored value is local midnight of the picked
            // day, in milliseconds.
            startTime = SimpleDateFormat("yyyy-MM-dd").parse(date).time
            onStartTimeSelect(startTime)
        } else {
            endTime = SimpleDateFormat("yyyy-MM-dd").parse(date).time
            onEndTimeSelect(endTime)
        }
        val year = y
        val month = m
        val day = d
        val isStartTime = isSelectStartTime
        // Passes the raw picker values to the five-argument hook after the start or end callback
        // has run.
        onDateSet(view, year, month, day, isStartTime)
    }

    /**
     * 选择结束时间
     */
    fun selectEndTime(context: Context, maxDate: Long = -1) {
        isSelectStartTime = false
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            context,
            android.R.style.ThemeOverlay_Material_Dialog,
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        val datePicker = datePickerDialog.datePicker
        // End dates before startTime are disabled; if no start has been picked yet, startTime is
        // whatever value the implementer set.
        datePicker.minDate = startTime
        // The default of -1 means the end picker has no upper limit.
        if (maxDate != -1L) {
            datePicker.maxDate = maxDate
        }
        datePickerDialog.show()
    }

    /**
     * 选择开始时间
     */
    fun selectStartTime(context: Context, minDate: Long = System.currentTimeMillis()) {
        isSelectStartTime = true
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            context,
            android.R.style.ThemeOverlay_Material_Dialog,
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // By default the limit is the current time, so past days cannot be chosen as a start date.
        datePickerDialog.datePicker.minDate = minDate
        datePickerDialog.show()
    }

    /**
     * 每次点击时间都回调这里，你想做什么可以在这里接着做
     * 时间用 year,month,day表示
     */
    fun onDateSet(view: DatePicker?, y: Int, m: Int, d: Int, isStartTime: Boolean) {

    }

    /**
     * 开始时间选择
     */
    fun onStartTimeSelect(startTime: Long)

    /**
     * 结束时间选择
     */
    fun onEndTimeSelect(endTime: Long)
}
