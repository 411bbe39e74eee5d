/*
 * Builds the WSDL through the javax.wsdl API and writes it in UTF-8. The schema is a DOM element
 * in a separate document, wrapped as a schema extension. message() appends each root structure's
 * element to it as it creates the message, so the request element comes before the response
 * element. The port type, SOAP binding and optional service all use the names derived from the
 * program name in the constructor, and the binding and port refer to the same objects.
 */
package com.ibm.cics.wsdl.ls2ws;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the WSDL 1.1 document of a service made from language structures: the schema of the
 * request and response elements, their messages, a port type with one operation, a document
 * literal SOAP binding and, when a URI is given, a service at that address.
 */
public class WSDLGenerator {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

    /**
     * Each name is the program name plus a fixed suffix: program PAY gives PAYOperation,
     * PAYHTTPSoapBinding, PAYService and PAYPort.
     */
    public final String namespace, bindingName, serviceName, operationName, portName;

    public WSDLGenerator(String namespace, String program) {
        this.namespace = namespace;
        this.operationName = program + "Operation";
        this.bindingName = program + "HTTPSoapBinding";
        this.serviceName = program + "Service";
        this.portName = program + "Port";
    }

    /** @param response null for a one-way operation */
    public void write(String path, String uri, LanguageItem request, LanguageItem response)
            throws WSDLException, IOException, ParserConfigurationException {
        WSDLFactory factory = WSDLFactory.newInstance();
        // The populated registry creates the schema, SOAP binding, operation, body and address
        // extensions used below.
        ExtensionRegistry registry = factory.newPopulatedExtensionRegistry();
        Definition def = factory.newDefinition();
        def.setExtensionRegistry(registry);
        def.setTargetNamespace(namespace);
        def.setQName(new QName(namespace, serviceName));
        def.addNamespace("tns", namespace);
        def.addNamespace("xsd", StructureMapper.XSD_NS);
        def.addNamespace("soap", SOAP_NS);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the createElementNS calls that build the schema.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        Element schema = doc.createElementNS(StructureMapper.XSD_NS, "xsd:schema");
        // The xsd prefix is declared on the schema element itself, so the element carries its own
        // namespace binding when it is written.
        schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", StructureMapper.XSD_NS);
        schema.setAttribute("targetNamespace", namespace);
        // Qualified means that the nested element declarations are in the target namespace as
        // well.
        schema.setAttribute("elementFormDefault", "qualified");
        doc.appendChild(schema);
        Schema schemaElement = (Schema) registry.createExtension(Types.class, new QName(StructureMapper.XSD_NS, "schema"));
        schemaElement.setElement(schema);
        Types types = def.createTypes();
        types.addExtensibilityElement(schemaElement);
        def.setTypes(types);

        PortType portType = def.createPortType();
        portType.setQName(new QName(namespace, portName));
        portType.setUndefined(false);
        Operation op = def.createOperation();
        op.setName(operationName);
        op.setUndefined(false);
        Binding binding = def.createBinding();
        binding.setQName(new QName(namespace, bindingName));
        binding.setPortType(portType);
        binding.setUndefined(false);
        SOAPBinding soapBinding = (SOAPBinding) registry.createExtension(Binding.class, new QName(SOAP_NS, "binding"));
        // Document style with the SOAP over HTTP transport URI, paired below with an empty SOAP
        // action on the operation.
        soapBinding.setStyle("document");
        soapBinding.setTransportURI("http://schemas.xmlsoap.org/soap/http");
        binding.addExtensibilityElement(soapBinding);
        BindingOperation bop = def.createBindingOperation();
        bop.setName(operationName);
        bop.setOperation(op);
        SOAPOperation soapOp = (SOAPOperation) registry.createExtension(BindingOperation.class, new QName(SOAP_NS, "operation"));
        soapOp.setSoapActionURI("");
        bop.addExtensibilityElement(soapOp);

        Input input = def.createInput();
        // message() also appends the request's schema element, so this call must come before the
        // response message for the request element to be first.
        input.setMessage(message(def, doc, schema, request, operationName + "Request", "RequestPart"));
        op.setInput(input);
        BindingInput bin = def.createBindingInput();
        bin.addExtensibilityElement(body(registry, BindingInput.class));
        bop.setBindingInput(bin);
        // Without a response the operation has only an input, which makes it one-way in both the
        // port type and the binding.
        if (response != null) {
            Output output = def.createOutput();
            output.setMessage(message(def, doc, schema, response, operationName + "Response", "ResponsePart"));
            op.setOutput(output);
            BindingOutput bout = def.createBindingOutput();
            bout.addExtensibilityElement(body(registry, BindingOutput.class));
            bop.setBindingOutput(bout);
        }
        portType.addOperation(op);
        def.addPortType(portType);
        binding.addBindingOperation(bop);
        def.addBinding(binding);

        // With no URI, no service or port is written, leaving only the port type and the binding.
        if (uri != null) {
            Service service = def.createService();
            service.setQName(new QName(namespace, serviceName));
            Port port = def.createPort();
            port.setName(portName);
            port.setBinding(binding);
            SOAPAddress address = (SOAPAddress) registry.createExtension(Port.class, new QName(SOAP_NS, "address"));
            address.setLocationURI(uri);
            port.addExtensibilityElement(address);
            service.addPort(port);
            def.addService(service);
        }
        // try-with-resources closes the file even when writing fails.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            factory.newWSDLWriter().writeWSDL(def, out);
        }
    }

    private Message message(Definition def, Document doc, Element schema, LanguageItem root, String name, String partName) {
        // The part names its element by the root's name in the target namespace, which matches the
        // name attribute that schemaElement sets.
        schema.appendChild(StructureMapper.schemaElement(doc, root));
        Message message = def.createMessage();
        message.setQName(new QName(namespace, name));
        message.setUndefined(false);
        Part part = def.createPart();
        part.setName(partName);
        part.setElementName(new QName(namespace, root.name));
        message.addPart(part);
        def.addMessage(message);
        return message;
    }

    private static SOAPBody body(ExtensionRegistry registry, Class parent) throws WSDLException {
        SOAPBody body = (SOAPBody) registry.createExtension(parent, new QName(SOAP_NS, "body"));
        // Literal use matches the document style, so the body is the schema element exactly as
        // declared.
        body.setUse("literal");
        return body;
    }
}
