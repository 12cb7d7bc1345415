package DalneRio;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.crypto.Data;
import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.TransformService;
import javax.xml.crypto.dsig.spec.ExcC14NParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A processor that canonicalizes its input on the JDK's XML signature provider. Types: 0 C14N,
 * 1 C14N with comments, 2 exclusive C14N, 3 exclusive with comments, 4 C14N 1.1, 5 C14N 1.1 with
 * comments. The area is an XPath expression for the element whose subtree is canonicalized
 * ("" for the whole document); the prefixes are the InclusiveNamespaces list of exclusive C14N.
 */
class TransformProcessor extends XmlProcessor
{
    /**
     * Indexed by transform type 0..5; the last two are the C14N 1.1 URIs.
     */
    private static final String[] METHODS = { CanonicalizationMethod.INCLUSIVE,
            CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS, CanonicalizationMethod.EXCLUSIVE,
            CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS, "http://www.w3.org/2006/12/xml-c14n11",
            "http://www.w3.org/2006/12/xml-c14n11#WithComments" };

    private String area = "";
    private int transformType;
    private String prefixes = "";

    TransformProcessor(PipelineListener pipeline, Object owner)
    {
        super(pipeline, owner);
    }

    public void setArea(String area)
    {
        this.area = area == null ? "" : area;
    }

    public void setTransformType(int transformType)
    {
        this.transformType = transformType;
    }

    /** Ignored, as are first and exclusive; the code shows no meaning for them. */
    public void setSubsequent(boolean subsequent)
    {
    }

    public void setFirst(boolean first)
    {
    }

    public void setPrefixes(String prefixes)
    {
        this.prefixes = prefixes == null ? "" : prefixes.trim();
    }

    public void setExclusive(boolean exclusive)
    {
    }

    @Override
    protected String process(String input)
    {
        try
        {
            // A type outside 0..5 fails here and surfaces as a ComponentException through the
            // catch below.
            TransformService c14n = TransformService.getInstance(METHODS[transformType], "DOM");
            // Only exclusive types take parameters. The prefixes are split on whitespace, so "ds
            // xs" gives [ds, xs], and no prefixes gives an empty list.
            c14n.init(transformType == 2 || transformType == 3
                    ? new ExcC14NParameterSpec(prefixes.isEmpty() ? List.of() : List.of(prefixes.split("\\s+")))
                    : null);
            Data data;
            // With no area, the whole input goes in as UTF-8 octets and the provider parses it.
            if (area.isEmpty())
                data = new OctetStreamData(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            else
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Namespace-aware parsing keeps namespace declarations and prefixes, which the
                // canonical output depends on.
                factory.setNamespaceAware(true);
                // Only the first matching node is used.
                Node root = (Node) XPathFactory.newInstance().newXPath().evaluate(area,
                        factory.newDocumentBuilder().parse(new InputSource(new StringReader(input))), XPathConstants.NODE);
                if (root == null)
                    throw new ComponentException("No node matches the area " + area);
                List<Node> nodes = new ArrayList<>();
                collect(root, nodes);
                // Each iterator() call starts a fresh walk over the collected nodes.
                data = (NodeSetData<Node>) nodes::iterator;
            }
            OctetStreamData out = (OctetStreamData) c14n.transform(data, null);
            return new String(out.getOctetStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (ComponentException e)
        {
            // Rethrown as is, so its message is not wrapped again.
            throw e;
        }
        catch (Exception e)
        {
            throw new ComponentException(e.getMessage());
        }
    }

    /** The node, its attributes and its descendants: the subtree as a node set. */
    private static void collect(Node node, List<Node> nodes)
    {
        nodes.add(node);
        NamedNodeMap attributes = node.getAttributes();
        // Attributes are not children in DOM, so they are added here. Without them the node set
        // would be canonicalized with no attributes.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++)
            nodes.add(attributes.item(i));
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
            collect(child, nodes);
    }
}
