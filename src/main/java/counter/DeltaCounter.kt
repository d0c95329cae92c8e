/*
 * Holds a mutable Int count; add wraps silently past Int.MAX_VALUE.
 */
package counter

data class DeltaCounter(private var count: Int = 0) {

    fun getCount() = count

    fun add(i: Int) {
        count += i
    }

    fun setCount(count: Int) {
        this.count = count
    }

}
