/*
 * Adapts owner into a no-argument function; each call fetches owner.callback() anew and then
 * invokes it.
 */
package app.lifecycle.flow

class LifecycleOwnerInvoker(val owner: LifecycleOwnerHolder) : () -> Unit {
    public override fun invoke() {
        owner.callback().invoke()
    }
}
