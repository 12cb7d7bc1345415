package DalneRio;

/**
 * The statement's indicators handed to a query builder; nothing reads them.
 */
public class IndicatorList {
}
