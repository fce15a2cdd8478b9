package class2rel;

/** M1 class of the example schema's vertex class Column. */
public class Column extends Named {
    /**
     * Class2Rel copies the Attr's Kind into this field. Its accessors are found by name through
     * reflection.
     */
    private Kind type;

    public Kind getType() {
        return type;
    }

    public void setType(Kind type) {
        this.type = type;
    }
}
