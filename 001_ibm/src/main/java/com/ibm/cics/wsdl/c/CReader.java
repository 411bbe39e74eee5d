/*
 * Parses a C header into typedef aliases and struct member lists, then builds the LanguageItem
 * tree of one named structure as the program's COMMAREA. read tokenizes the whole file, dropping
 * comments and keeping numeric #defines, then calls declaration until the tokens run out.
 * declaration records typedefs and struct bodies through typeSpecifier and declarator and skips
 * everything else. The requested name is tried as a typedef, then as a struct tag, and item
 * expands it recursively through typedefs and recorded structs down to leaves built by basic.
 * Pointers, unknown types and dimensions that are not constants throw DFHPI9605E with the file and
 * line.
 */
package com.ibm.cics.wsdl.c;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.wsdl.CICSWSDLException;
import com.ibm.cics.wsdl.common.AssistantResponse;
import com.ibm.cics.wsdl.ls2ws.LanguageItem;
import com.ibm.cics.wsdl.ls2ws.StructureMapper;

/**
 * Reads the struct and typedef declarations of a C header and lays a named structure out as the
 * program's COMMAREA, with C alignment.
 */
public class CReader {
    /**
     * Tokens are identifiers, hex or decimal numbers, or any single other non-space character, so
     * "->" becomes two tokens.
     */
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z_]\\w*|0[xX][0-9a-fA-F]+|\\d+|\\S");
    private static final List<String> BASIC = Arrays.asList("signed", "unsigned", "char", "short", "int", "long",
            "float", "double", "const", "volatile");
    /** Size of long: 4 where the platform's C compiler keeps long at 32 bits. */
    private static final int LONG_SIZE = System.getProperty("os.name", "").startsWith("Windows") ? 4 : 8;

    private final AssistantResponse resp;
    private final String file;
    private final List<String> tokens = new ArrayList<String>();
    private final List<Integer> lines = new ArrayList<Integer>();
    private final Map<String, Integer> defines = new HashMap<String, Integer>();
    /**
     * Structs are keyed as "struct tag"; an anonymous struct gets a "#n" tag, which no C
     * identifier can clash with.
     */
    private final Map<String, UserType> typedefs = new HashMap<String, UserType>();
    private final Map<String, List<Member>> structs = new HashMap<String, List<Member>>();
    /**
     * pos indexes tokens, and lines holds each token's source line at the same index.
     */
    private int pos, anonymous;

    private static class Member {
        String type, name;
        List<Integer> dims;
        int line;
    }

    private CReader(String file, AssistantResponse resp) {
        this.file = file;
        this.resp = resp;
    }

    /**
     * @param structure the struct tag or typedef name of the structure
     * @return the members of that structure, laid out with C alignment
     */
    public static LanguageItem read(File header, String structure, String rootName, AssistantResponse resp)
            throws CICSWSDLException {
        CReader reader = new CReader(header.getPath(), resp);
        try {
            reader.tokenize(new String(Files.readAllBytes(header.toPath()), Charset.defaultCharset()));
        } catch (IOException e) {
            throw StructureMapper.fail(resp, "DFHPI9604E", header.getPath(), e);
        }
        while (reader.pos < reader.tokens.size()) {
            reader.declaration();
        }
        // A typedef name is preferred over a struct tag of the same spelling.
        String type = reader.typedefs.containsKey(structure) ? structure : "struct " + structure;
        String resolved = type;
        while (reader.typedefs.containsKey(resolved)) {
            resolved = reader.typedefs.get(resolved).getTypeName();
        }
        if (!reader.structs.containsKey(resolved)) {
            throw StructureMapper.fail(resp, "DFHPI9606E", structure, header.getPath());
        }
        // A synthetic member wraps the root so that item applies the same typedef expansion, and
        // any dimensions, as it does for inner members.
        Member whole = new Member();
        whole.type = type;
        whole.name = rootName;
        whole.dims = new ArrayList<Integer>();
        LanguageItem root = reader.item(whole);
        // Example: for "typedef struct s T[3];" the root expands to an array, which cannot be a
        // COMMAREA.
        if (root.isArray()) {
            throw reader.unmappable(structure, 0);
        }
        root.alignC();
        return root;
    }

    /** Drops comments, keeps numeric #defines, splits the rest into tokens with their line numbers. */
    private void tokenize(String text) {
        // Block comments go first, so a comment spanning lines cannot hide from the per-line
        // handling below.
        String[] source = text.replaceAll("(?s)/\\*.*?\\*/", " ").split("\r?\n", -1);
        for (int n = 0; n < source.length; n++) {
            String line = source[n].replaceAll("//.*", "").trim();
            if (line.startsWith("#")) {
                // Only "#define NAME digits" is kept, for array sizes; other directives are
                // dropped, so lines inside #if blocks are tokenized as ordinary code.
                Matcher m = Pattern.compile("#\\s*define\\s+(\\w+)\\s+(\\d+)\\s*").matcher(line);
                if (m.matches()) {
                    defines.put(m.group(1), Integer.valueOf(m.group(2)));
                }
                continue;
            }
            for (Matcher m = TOKEN.matcher(line); m.find();) {
                tokens.add(m.group());
                lines.add(n + 1);
            }
        }
    }

    private CICSWSDLException unmappable(String what, int line) {
        return StructureMapper.fail(resp, "DFHPI9605E", file, line, what);
    }

    /**
     * Returning "" at the end lets callers compare tokens without bounds checks.
     */
    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    /**
     * Past the last token, errors report the last token's line, or 0 for an empty file.
     */
    private int line() {
        if (pos < lines.size()) {
            return lines.get(pos);
        } else if (lines.isEmpty()) {
            return 0;
        } else {
            return lines.get(lines.size() - 1);
        }
    }

    /**
     * A null expected accepts any token; at the end the error names "end of file".
     */
    private String take(String expected) throws CICSWSDLException {
        String t = peek();
        if (expected != null && !t.equals(expected)) {
            throw unmappable(t.isEmpty() ? "end of file" : t, line());
        }
        pos++;
        return t;
    }

    /**
     * A declaration at file level: typedefs and struct bodies are kept, the rest of it up to its ';'
     * (or its body) is skipped.
     */
    private void declaration() throws CICSWSDLException {
        boolean typedef = peek().equals("typedef");
        if (typedef || peek().equals("struct")) {
            if (typedef) {
                pos++;
            }
            String type = typeSpecifier();
            // Each declarator becomes an alias. Example: "typedef struct s S, *PS;" maps S to
            // "struct s" and PS to "struct s*".
            while (typedef && peek().matches("\\*|[A-Za-z_]\\w*")) {
                Member m = declarator(type);
                typedefs.put(m.name, new AliasType(m.name, m.type, m.dims));
                if (peek().equals(",")) {
                    pos++;
                }
            }
        }
        // Skips to the end of the declaration by counting braces, so a function body "f() { ... }"
        // ends at its closing brace and a prototype ends at its ';'.
        for (int depth = 0; pos < tokens.size();) {
            String t = take(null);
            if (t.equals("{")) {
                depth++;
            }
            if (t.equals("}")) {
                depth--;
            }
            if (depth <= 0 && (t.equals(";") || t.equals("}"))) {
                return;
            }
        }
    }

    /** Reads a type: basic type keywords, a typedef name or a struct (whose body it records). */
    private String typeSpecifier() throws CICSWSDLException {
        int line = line();
        if (peek().equals("struct")) {
            pos++;
            // A forward declaration "struct s;" returns the name without recording a body, so item
            // later rejects it.
            String tag = peek().matches("[A-Za-z_]\\w*") ? take(null) : "#" + (++anonymous);
            if (peek().equals("{")) {
                pos++;
                List<Member> members = new ArrayList<Member>();
                while (!peek().equals("}")) {
                    if (pos >= tokens.size()) {
                        throw unmappable("end of file", line);
                    }
                    String type = typeSpecifier();
                    // The comma check matters only on later passes, when the previous declarator
                    // stopped at ','. Example: "int a, b[2];" adds two members.
                    do {
                        if (peek().equals(",")) {
                            pos++;
                        }
                        members.add(declarator(type));
                    } while (peek().equals(","));
                    take(";");
                }
                // Skips the closing brace; a second body for the same tag replaces the first.
                pos++;
                structs.put("struct " + tag, members);
            }
            return "struct " + tag;
        }
        List<String> words = new ArrayList<String>();
        while (BASIC.contains(peek())) {
            String t = take(null);
            if (!t.equals("const") && !t.equals("volatile")) {
                words.add(t);
            }
        }
        if (words.isEmpty()) {
            String t = take(null);
            if (!typedefs.containsKey(t)) {
                throw unmappable(t, line);
            }
            return t;
        }
        // "int" is dropped when other words remain, so "unsigned long int" becomes "long" with
        // unsigned set, and a bare "unsigned" becomes "int".
        boolean unsigned = words.remove("unsigned");
        boolean signed = words.remove("signed");
        if (words.size() > 1) {
            words.remove("int");
        }
        String type = words.isEmpty() ? "int" : String.join(" ", words);
        // Allows char, short, int, long and long long with any signedness, and float or double
        // only without signed or unsigned; "long double" is rejected.
        if (!type.matches("char|short|int|long|long long") && (unsigned || signed || !type.matches("float|double"))) {
            throw unmappable(type, line);
        }
        // The "u" prefix marks unsigned for basic, as in "ulong long".
        type = (unsigned ? "u" : "") + type;
        return type;
    }

    /** Reads one declarator: a name and its array dimensions; a pointer's type ends in '*'. */
    private Member declarator(String type) throws CICSWSDLException {
        Member m = new Member();
        m.type = type;
        m.line = line();
        while (peek().equals("*")) {
            m.type += take(null);
        }
        if (!peek().matches("[A-Za-z_]\\w*")) {
            throw unmappable(peek(), m.line);
        }
        m.name = take(null);
        m.dims = new ArrayList<Integer>();
        while (peek().equals("[")) {
            pos++;
            // Sizes come from a kept #define or a literal; Integer.decode reads "0x10" as 16 and,
            // as in C, "010" as 8. Values below 1 are rejected.
            String n = take(null);
            Integer value;
            if (defines.containsKey(n)) {
                value = defines.get(n);
            } else if (n.matches("\\d+|0[xX].+")) {
                value = Integer.decode(n);
            } else {
                value = null;
            }
            if (value == null || value < 1) {
                throw unmappable(m.name + "[" + n + "]", m.line);
            }
            m.dims.add(value);
            take("]");
        }
        // Anything else after the name, such as an initializer, a bit-field or a parameter list,
        // is rejected.
        if (!peek().equals(";") && !peek().equals(",")) {
            throw unmappable(m.name + " " + peek(), m.line);
        }
        return m;
    }

    /** The language item of a member, through its typedefs, with its array dimensions. */
    private LanguageItem item(Member m) throws CICSWSDLException {
        String type = m.type;
        List<Integer> dims = new ArrayList<Integer>(m.dims);
        while (typedefs.containsKey(type)) {
            UserType alias = typedefs.get(type);
            // The member's own dimensions stay outermost. Example: with "typedef int Row[4];", the
            // member "Row m[3]" gets dims [3, 4].
            dims.addAll(alias.getDimensions());
            type = alias.getTypeName();
        }
        LanguageItem item;
        if (type.endsWith("*")) {
            throw unmappable(type + " " + m.name, m.line);
        } else if (type.equals("char") && !dims.isEmpty()) {
            // The innermost char dimension becomes a string. Example: "char name[21]" is 21 bytes
            // with maxLength 20, and "char t[5][10]" is 5 strings of 10 bytes.
            int length = dims.remove(dims.size() - 1);
            // the last byte holds the terminating null
            item = StructureMapper.leaf(m.name, ICM.CHAR_ARRAY_TYPE, length, "string", "maxLength", "" + (length - 1));
        } else if (structs.containsKey(type)) {
            item = new LanguageItem(m.name, true);
            for (Member member : structs.get(type)) {
                item.children.add(item(member));
            }
        } else if (type.startsWith("struct ")) {
            throw unmappable(type, m.line);
        } else {
            item = basic(m.name, type);
        }
        // Wrapping from the innermost dimension outward leaves the first dimension as the outer
        // array.
        for (int i = dims.size() - 1; i >= 0; i--) {
            item = StructureMapper.array(item, dims.get(i));
        }
        return item;
    }

    private static LanguageItem basic(String name, String type) {
        // "ulong long" strips to "long long", which falls to the 8-byte default below.
        boolean unsigned = type.startsWith("u");
        String base = unsigned ? type.substring(1) : type;
        int size;
        if (base.equals("char")) {
            size = 1;
        } else if (base.equals("short")) {
            size = 2;
        } else if (base.equals("int") || base.equals("float")) {
            size = 4;
        } else if (base.equals("long")) {
            size = LONG_SIZE;
        } else {
            size = 8;
        }
        LanguageItem item;
        if (base.equals("float")) {
            item = StructureMapper.leaf(name, ICM.BFP_FLOAT, 4, "float");
        } else if (base.equals("double")) {
            item = StructureMapper.leaf(name, ICM.BFP_DOUBLE, 8, "double");
        } else {
            int dataType;
            String xsd;
            if (size == 1) {
                dataType = ICM.BYTE_TYPE;
                xsd = "byte";
            } else if (size == 2) {
                dataType = ICM.SHORT_TYPE;
                xsd = "short";
            } else if (size == 4) {
                dataType = ICM.INT_TYPE;
                xsd = "int";
            } else {
                dataType = ICM.LONG_TYPE;
                xsd = "long";
            }
            // Unsigned items take the type code one above the signed one and a schema type such as
            // "unsignedShort".
            item = StructureMapper.leaf(name, dataType + (unsigned ? 1 : 0), size,
                    unsigned ? "unsigned" + Character.toUpperCase(xsd.charAt(0)) + xsd.substring(1) : xsd);
        }
        // Alignment equals size, so long aligns to LONG_SIZE.
        item.align = size;
        return item;
    }
}
