package DalneRio;

/** Processor that CollectingVisitor hands each node to, with the scope chain for that node. */
public interface NodeProcessor {

    void process(QueryNode node, RewriteContext context, QueryScope scope) throws Exception;
}
