package DalneRio;

/** Processor that CollectingVisitor hands each node to, with the scope chain for that node. */
public interface ald {

    void a(utb node, xnb context, lld scope) throws Exception;
}
