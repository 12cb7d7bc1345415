package DalneRio;

/** Sort direction of an ORDER BY item. */
public enum mqb {
    Asc, Desc
}
