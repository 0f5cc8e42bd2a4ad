package unnamed;

import java.util.Enumeration;

/**
 * The purpose of this class is to transform Elements into a compact binary form, using the rules
 * established by a given TemplateSet.
 */
public final class TemplateSerializer {
  private TemplateSet settings;

  private NodeFlagWriter header;
  private CountingVisitor body;
  private StreamWriter footer;

  /**
   * The writers are released even when a template is missing or malformed.
   */
  public static byte[] serialize(TemplateSet settings, Element element) {
    TemplateSerializer serializer = new TemplateSerializer(settings);
    try {
      serializer.write(element);
      return serializer.toBytes();
    } finally {
      serializer.release();
    }
  }

  public TemplateSerializer(TemplateSet settings) {
    this.settings = settings;
    this.header = new NodeFlagWriter();
    this.body = new CountingVisitor();
    // The footer writer is chosen once here, from the settings at construction time.
    this.footer = useObscurity() ? new XorStreamWriter() : new StreamWriter();
  }

  public final void release() {
    header.release();
    body.release();
    footer.release();
  }

  public final void write(Element element) {
    processTemplate(element);
  }

  private byte[] toBytes() {
    byte[] array = new byte[size()];
    writeTo(array, 0);
    return array;
  }

  public final void writeTo(byte[] array, int offset) {
    ArrayWriter writer = new ArrayWriter(array, offset);
    if (array.length - offset < size()) {
      throw new IllegalArgumentException("array too short");
    }
    // Layout: packed node count, header flags, body, footer. size() must sum exactly these parts
    // or the length check breaks.
    writer.writeAll(PackUtil.packUnsigned(body.count));
    writer.writeAll(header.getBytes());
    writer.writeAll(body.getBytes());
    writer.writeAll(footer.getBytes());
  }

  public final int size() {
    return PackUtil.packUnsigned(body.count).length + header.size() + body.size() + footer.size();
  }

  private boolean useObscurity() {
    return settings.has("obsecurity");
  }

  // The following methods walk an Element tree together with the templates found for each node.
  // The data is encoded in 3 parts: 1) a header, with flags for each node, 2) a body, with
  // information about each node's template, and 3) a footer with the element's attribute values.

  private void processTemplate(Element element) {
    processEntries(element, true);
  }

  private void processEntries(Element element, boolean last) {
    NodeData template = findTemplate(element);

    // Two flags per node: whether it is its parent's last child (the root counts as last), and
    // whether it has no children.
    header.writeBits(last, !hasSubTemplates(element));
    body.visit(template);
    writeEntries(element, template);

    // Pre-order: a node's flags, template and values are written before any of its children.
    Enumeration children = element.children();
    Element child;
    while (children.hasMoreElements()) {
      child = (Element) children.nextElement();
      // Checked after taking the child, so only the final child gets last=true.
      last = !children.hasMoreElements();
      processEntries(child, last);
    }
  }

  private void writeEntries(Element element, NodeData template) {
    Enumeration attributes = template.names.elements();
    String name;
    byte[] value;
    while (attributes.hasMoreElements()) {
      name = (String) attributes.nextElement();
      value = element.getBytes(name);
      // Every attribute the template names must be present; one missing value aborts the whole
      // serialization.
      if (value == null) {
        throw new MalformedTemplateException(template);
      }
      footer.writeFramed(value);
    }
  }

  private static boolean hasSubTemplates(Element element) {
    return element.children().hasMoreElements();
  }

  private NodeData findTemplate(Element element) {
    NodeData template = settings.lookup(element);
    if (template == null) {
      throw new MissingTemplateException(element);
    }
    return template;
  }
}
