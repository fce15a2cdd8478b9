package class2rel;

/** M1 class of the example schema's vertex class Attr. */
public class Attr extends Named {
    /**
     * The attributes are reached through reflection by getX, isX and setX names, so keep these
     * accessor names.
     */
    private Kind type;
    private int length;

    public Kind getType() {
        return type;
    }

    public void setType(Kind type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
