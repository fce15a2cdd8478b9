package class2rel;

/** M1 class of the example schema's vertex class Table. */
public class Table extends Named {
}
