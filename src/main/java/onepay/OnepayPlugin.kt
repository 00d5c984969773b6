/*
 * When Flutter attaches the plug-in, it registers itself on the "onepay" channel and becomes the
 * shared instance, so Java code such as WxPayEntry can read the app id Dart set. Dart's setAppId
 * stores its argument and answers null; any other method is answered notImplemented.
 */
package onepay

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The plug-in's start: Flutter attaches it, Dart hands it the WeChat app id.
 */
class OnepayPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        // Exists before Flutter attaches; replaced by the attached plug-in.
        @JvmField
        var instance = OnepayPlugin()
    }

    private var channel: MethodChannel? = null
    private var appId: String? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "onepay").also { it.setMethodCallHandler(this) }
        instance = this
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Detaching unregisters and drops the channel but leaves instance and appId as they were.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "setAppId") {
            appId = call.arguments as String?
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    fun getAppId() = appId

    fun getChannel() = channel
}
