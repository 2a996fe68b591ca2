/*
 * Interface e_2 uses its companion as its key, and a and b match either that companion by identity
 * or an i.b0.b_2 key that accepts this element's key.
 */
package i.b0

interface e_2 : g_2.b_2 {
    companion object b_2 : g_2.c_2<e_2>

    fun <T> e(continuation: d_2<T>): d_2<T>

    fun b(continuation: d_2<*>)

    override fun <E : g_2.b_2> a(key: g_2.c_2<E>): E? {
        if (key !is i.b0.b_2<*>) {
            @Suppress("UNCHECKED_CAST")
            return if (e_2 === key) this as E else null
        }
        @Suppress("UNCHECKED_CAST")
        return if (key.a(this.key)) key.b(this) as? E else null
    }

    override fun b(key: g_2.c_2<*>): g_2 {
        if (key !is i.b0.b_2<*>) return if (e_2 === key) h_2 else this
        // This gives h_2 only when the key accepts this.key and its b call returns non-null;
        // otherwise this is returned unchanged.
        return if (key.a(this.key) && key.b(this) != null) h_2 else this
    }
}
