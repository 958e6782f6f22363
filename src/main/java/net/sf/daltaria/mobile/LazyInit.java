/*
 * Creates a Page through the subclass's create() on first get(), then keeps returning that
 * instance.
 */
package net.sf.daltaria.mobile;

public abstract class LazyInit {
    private Page instance;

    public abstract Page create();

    public Page get() {
        if (instance == null)
            return instance = create();
        else
            return instance;
    }

}
