/*
 * Keeps one shared account session, reached through getInstance, which returns the single instance
 * the Holder creates. The user id is cached in memory and in a named MMKV store. When the store
 * has nothing, the id is filled from the component manager's user provider. A separate ARouter
 * jump carries the public userId and runs only when that field is non-empty.
 */
package unnamed

import com.alibaba.android.arouter.launcher.ARouter
import com.syvetor.basis.componentprovider.ComponentManager

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class AccountSession private constructor() {

    var userId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    private var cachedUserId = ""
    val listeners = CopyOnWriteArrayList<(String) -> Unit>()
    val loadingFlag = AtomicBoolean(false)

    companion object {
        @JvmField
        val STORAGE_NAME = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val USER_ID_KEY = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // INSTANCE reads Holder.instance when the companion initializes, so every getInstance call
        // returns that same object.
        private val INSTANCE = Holder.instance

        @JvmStatic
        fun getInstance(): AccountSession = INSTANCE
    }

    // Holds the single lazily created instance.
    object Holder {
        val instance = AccountSession()
    }

    private fun fetchUserId(): String {
        return ComponentManager.Companion.getInstance()
            .getUserProvider().getUserId() ?: ""
    }

    fun navigateIfLoggedIn() {
        // Navigation is skipped while userId is empty. Otherwise the fixed route extras and the
        // current userId are passed to ARouter.
        if (userId.length > 0) {
            ARouter.getInstance().build(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
                .withString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), " ")
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
                .withString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), userId)
                .navigation()
        }
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    fun getCachedUserId(): String {
        // An empty cache counts as not yet loaded. A missing or null stored value becomes "", so
        // the store is read again on the next call.
        if (cachedUserId.length == 0) {
            cachedUserId = MmkvProvider
                .getMmkv(STORAGE_NAME)
                .decodeString(USER_ID_KEY, "") ?: ""
        }
        return cachedUserId
    }

    fun withUserId(callback: (String) -> Unit) {
        // If both memory and MMKV are empty, the user provider is asked. Because setCachedUserId
        // ignores an empty answer, the callback can still receive "".
        if (getCachedUserId().length == 0) {
            setCachedUserId(
                ComponentManager.Companion.getInstance()
                    .getUserProvider().getUserId() ?: ""
            )
        }
        callback.invoke(getCachedUserId())
    }

    fun setCachedUserId(uid: String) {
        // Empty ids are dropped, so a blank never overwrites a stored id. A non-empty id updates
        // memory and MMKV together, and later reads skip the store.
        if (uid.length > 0) {
            cachedUserId = uid
            MmkvProvider
                .getMmkv(STORAGE_NAME)
                .encode(USER_ID_KEY, uid)
        }
    }
}
