// Stand-in for Flutter's plug-in API (not served by any registry). BinaryMessenger plays Dart:
// it keeps what channels send to Dart and calls their handlers.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)

class BinaryMessenger {
    val toDart = mutableListOf<MethodCall>()
    internal val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()

    /** Answers what the handler replied, or "notImplemented". */
    fun call(channel: String, method: String, arguments: Any?): Any? {
        var reply: Any? = "notImplemented"
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = result
            }

            override fun notImplemented() {}
        })
        return reply
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.toDart += MethodCall(method, arguments)
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Flutter's Result also has error(code, message, details); this one has only success and
     * notImplemented.
     */
    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}
