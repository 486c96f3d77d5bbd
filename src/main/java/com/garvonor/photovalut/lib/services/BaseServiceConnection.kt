/*
 * Binds an Android service of type T with an intent that carries DirectBindService's bind action.
 * Once the system connects, it exposes the instance taken from the ServiceBinder. The bound flag
 * follows the bind and unbind calls, while service follows the live connection.
 */
package com.garvonor.photovalut.lib.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

open class BaseServiceConnection<T: DirectBindService>(val context: Context, val serviceClass: Class<T>): ServiceConnection {

    var service: T? = null
        private set
    var bound = false
    private var onConnectedCallback: ((T)->Unit)? = null
    private var onDisconnectedCallback: ((T)->Unit)? = null

    @JvmOverloads fun bind(flags: Int = Context.BIND_AUTO_CREATE) {
        // Only the first call binds. Bound is set before the system connects, so unbind can
        // release a binding that is still pending.
        if(!bound) {
            bound = true
            context.bindService(Intent(context, serviceClass).setAction(DirectBindService.getBindAction()), this,
                flags)
        }
    }

    open fun unbind() {
        if(bound) {
            bound = false
            context.unbindService(this)
        }
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        @Suppress("UNCHECKED_CAST")
        this.service = (service as ServiceBinder).service as T
        onConnectedCallback?.invoke(this.service!!)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        onDisconnectedCallback?.invoke(service!!)
        service = null
    }
}
