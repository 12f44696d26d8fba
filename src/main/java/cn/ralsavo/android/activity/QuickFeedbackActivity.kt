package cn.ralsavo.android.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Feedback screen opened by FeedbackIpAction: shows the topic ("url") and the address ("ipAddress") it was given.
 */
class QuickFeedbackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "${intent.getStringExtra("url").orEmpty()}\nIP: ${intent.getStringExtra("ipAddress").orEmpty()}"
        })
    }
}
