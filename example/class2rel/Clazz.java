package class2rel;

/** M1 class of the example schema's vertex class Clazz. */
public class Clazz extends Named {
    private boolean persistent;

    /**
     * Boolean attributes are read through isX, which the attribute lookup accepts as well as getX.
     */
    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
}
