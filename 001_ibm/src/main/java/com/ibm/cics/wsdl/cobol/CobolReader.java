/*
 * Parses a fixed-format COBOL copybook into a list of top-level LanguageItem records for the
 * program's COMMAREA. read loads the lines, tokenize splits the code area into period-ended
 * entries, each headed by its first source line number, and entry consumes them through the shared
 * index next. A group recursively absorbs the entries of higher level that follow it and passes
 * its USAGE down, while 88-level entries are consumed and dropped. elementary sizes items from
 * PICTURE and USAGE, and OCCURS wraps an item in an array. Any clause or picture it cannot map
 * throws DFHPI9605E naming the file, line and text; a member with no records throws DFHPI9612E.
 */
package com.ibm.cics.wsdl.cobol;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.wsdl.CICSWSDLException;
import com.ibm.cics.wsdl.common.AssistantResponse;
import com.ibm.cics.wsdl.ls2ws.LanguageItem;
import com.ibm.cics.wsdl.ls2ws.StructureMapper;

/**
 * Reads the data description entries of a COBOL copybook (fixed format: columns 1-6 sequence
 * numbers, column 7 indicator, code in columns 8-72) into language items laid out as the
 * program's COMMAREA.
 */
public class CobolReader {
    private static final List<String> USAGES = Arrays.asList("DISPLAY", "COMP", "COMPUTATIONAL", "BINARY", "COMP-4",
            "COMPUTATIONAL-4", "COMP-5", "COMPUTATIONAL-5", "COMP-3", "COMPUTATIONAL-3", "PACKED-DECIMAL", "COMP-1",
            "COMPUTATIONAL-1", "COMP-2", "COMPUTATIONAL-2");

    private final AssistantResponse resp;
    private final String file;
    private final List<String[]> entries = new ArrayList<String[]>(); // tokens of each entry; [0] = line number
    /**
     * Index of the next unread entry, advanced by entry as it recurses through groups.
     */
    private int next;

    private CobolReader(String file, AssistantResponse resp) {
        this.file = file;
        this.resp = resp;
    }

    /** @return the level-01 (or highest level) records of the member, in order */
    public static List<LanguageItem> read(File member, AssistantResponse resp) throws CICSWSDLException {
        CobolReader reader = new CobolReader(member.getPath(), resp);
        List<String> lines;
        try {
            lines = Files.readAllLines(member.toPath(), Charset.defaultCharset());
        } catch (IOException e) {
            throw StructureMapper.fail(resp, "DFHPI9604E", member.getPath(), e);
        }
        reader.tokenize(lines);
        List<LanguageItem> records = new ArrayList<LanguageItem>();
        while (reader.next < reader.entries.size()) {
            // Each top-level pass reads one record with its subordinates; only a top-level 88
            // entry yields null.
            LanguageItem record = reader.entry(level(reader.entries.get(reader.next)), null);
            if (record != null) {
                records.add(record);
            }
        }
        if (records.isEmpty()) {
            throw StructureMapper.fail(resp, "DFHPI9612E", member.getPath());
        }
        return records;
    }

    /** Splits the code area into entries ended by a period; quoted literals stay whole. */
    private void tokenize(List<String> lines) {
        List<String> tokens = new ArrayList<String>();
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            // Lines too short to have code, and comment ('*', '/') or debugging ('D') indicator
            // lines, are skipped.
            if (line.length() < 8 || "*/Dd".indexOf(line.charAt(6)) >= 0) {
                continue;
            }
            // Keeps columns 8 to 72, dropping the sequence area in columns 73 to 80.
            String code = line.substring(7, Math.min(72, line.length()));
            for (int i = 0; i < code.length();) {
                char c = code.charAt(i);
                if (Character.isWhitespace(c) || c == ',' || c == ';') {
                    i++;
                    continue;
                }
                int end = i;
                // A quoted literal runs to its closing quote even across spaces, or to the end of
                // the line if unclosed, then on to the next space.
                if (c == '\'' || c == '"') {
                    end = code.indexOf(c, i + 1);
                    end = end < 0 ? code.length() : end + 1;
                }
                while (end < code.length() && !Character.isWhitespace(code.charAt(end))) {
                    end++;
                }
                String token = code.substring(i, end);
                i = end;
                if (tokens.isEmpty()) {
                    // The first token of each entry is preceded by its line number, for error
                    // messages.
                    tokens.add("" + (n + 1));
                }
                // A period ends the entry only when followed by a space or the end of the code
                // area. Example: "PIC X(10)." yields the token "X(10)" and closes the entry.
                boolean last = token.endsWith(".") && (end == code.length() || Character.isWhitespace(code.charAt(end)));
                if (last) {
                    token = token.substring(0, token.length() - 1);
                }
                if (token.length() > 0) {
                    tokens.add(token);
                }
                if (last) {
                    entries.add(tokens.toArray(new String[0]));
                    tokens.clear();
                }
            }
        }
        // A last entry with no closing period is still kept.
        if (!tokens.isEmpty()) {
            entries.add(tokens.toArray(new String[0]));
        }
    }

    private static int level(String[] entry) {
        try {
            // entry[1] is the level number; 77 is read as 01, and a missing or non-numeric level
            // gives -1, which entry rejects.
            int level = Integer.parseInt(entry[1]);
            return level == 77 ? 1 : level;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private CICSWSDLException unmappable(String[] entry, String what) {
        return StructureMapper.fail(resp, "DFHPI9605E", file, entry[0], what);
    }

    /** Reads the entry at next and, for a group, the entries below it. */
    private LanguageItem entry(int level, String inheritedUsage) throws CICSWSDLException {
        // next advances before the level checks, so an 88 entry is consumed even though it returns
        // null.
        String[] e = entries.get(next++);
        if (level == 88) {
            return null;
        }
        if (level < 1 || level > 49) {
            throw unmappable(e, e.length > 1 ? e[1] : "");
        }
        int i = 2;
        String name = "FILLER";
        // The data name is optional; when a keyword comes first, the item is FILLER.
        if (i < e.length && !isKeyword(e[i])) {
            name = e[i++];
        }
        String pic = null, usage = inheritedUsage;
        int occurs = -1;
        boolean leading = false, separate = false;
        while (i < e.length) {
            String t = e[i++].toUpperCase();
            if (t.equals("PIC") || t.equals("PICTURE")) {
                if (i < e.length && e[i].equalsIgnoreCase("IS")) {
                    i++;
                }
                if (i >= e.length) {
                    throw unmappable(e, t);
                }
                pic = e[i++].toUpperCase();
            } else if (t.equals("USAGE")) {
                if (i < e.length && e[i].equalsIgnoreCase("IS")) {
                    i++;
                }
                if (i >= e.length || !USAGES.contains(e[i].toUpperCase())) {
                    throw unmappable(e, t);
                }
                usage = e[i++].toUpperCase();
            } else if (USAGES.contains(t)) {
                usage = t;
            } else if (t.equals("OCCURS") && i < e.length && e[i].matches("\\d+")) {
                occurs = Integer.parseInt(e[i++]);
                if (i < e.length && e[i].equalsIgnoreCase("TIMES")) {
                    i++;
                }
                if (i + 1 < e.length && e[i].equalsIgnoreCase("INDEXED")) {
                    i += e[i + 1].equalsIgnoreCase("BY") ? 3 : 2;
                }
            } else if ((t.equals("VALUE") || t.equals("VALUES")) && i < e.length) {
                if (e[i].equalsIgnoreCase("IS") || e[i].equalsIgnoreCase("ARE")) {
                    i++;
                }
                if (i < e.length && e[i].equalsIgnoreCase("ALL")) {
                    i++;
                }
                // Skips one literal only, after IS, ARE or ALL.
                i++;
            } else if (t.equals("SIGN") || t.equals("LEADING") || t.equals("TRAILING")) {
                if (t.equals("SIGN") && i < e.length && e[i].equalsIgnoreCase("IS")) {
                    i++;
                }
                if (t.equals("SIGN") && i < e.length) {
                    t = e[i++].toUpperCase();
                }
                if (!t.equals("LEADING") && !t.equals("TRAILING")) {
                    throw unmappable(e, "SIGN " + t);
                }
                leading = t.equals("LEADING");
                if (i < e.length && e[i].equalsIgnoreCase("SEPARATE")) {
                    separate = true;
                    i++;
                    if (i < e.length && e[i].equalsIgnoreCase("CHARACTER")) {
                        i++;
                    }
                }
            } else {
                // Any other clause, REDEFINES included, is not mapped.
                throw unmappable(e, t);
            }
        }
        LanguageItem item;
        // The entry is a group when the next non-88 entry has a higher level.
        int childLevel = next < entries.size() ? level(entries.get(next)) : 0;
        if (childLevel > level && childLevel != 88) {
            if (pic != null) {
                throw unmappable(e, name);
            }
            item = new LanguageItem(name, true);
            while (next < entries.size()) {
                childLevel = level(entries.get(next));
                // Example: for "01 A. 05 B PIC X. 05 C PIC 9. 01 D." A gets children B and C, and
                // the loop stops at D.
                if (childLevel != 88 && childLevel <= level) {
                    break;
                }
                LanguageItem child = entry(childLevel, usage);
                if (child != null) {
                    item.children.add(child);
                }
            }
        } else if (pic != null) {
            item = elementary(e, name, pic, usage == null ? "DISPLAY" : usage, leading, separate);
        } else if (usage != null && usage.matches("COMP(UTATIONAL)?-[12]")) {
            item = usage.endsWith("1") ? StructureMapper.leaf(name, ICM.BFP_FLOAT, 4, "float")
                    : StructureMapper.leaf(name, ICM.BFP_DOUBLE, 8, "double");
        } else {
            throw unmappable(e, name);
        }
        item.filler = name.equalsIgnoreCase("FILLER");
        // The array wraps the item after its FILLER flag is set, so the flag stays on the element.
        return occurs < 0 ? item : StructureMapper.array(item, occurs);
    }

    private static boolean isKeyword(String token) {
        String t = token.toUpperCase();
        return USAGES.contains(t) || Arrays.asList("PIC", "PICTURE", "USAGE", "OCCURS", "VALUE", "VALUES", "SIGN",
                "LEADING", "TRAILING", "REDEFINES", "RENAMES").contains(t);
    }

    /** An elementary item from its picture string and usage. */
    private LanguageItem elementary(String[] e, String name, String pic, String usage, boolean leading, boolean separate)
            throws CICSWSDLException {
        int x = 0, nines = 0, scale = 0;
        boolean signed = false, point = false;
        for (int i = 0; i < pic.length(); i++) {
            char c = pic.charAt(i);
            int count = 1;
            // A repeat count "(n)" applies to the symbol before it. Example: "S9(5)V99" gives
            // signed, 7 nines and scale 2.
            if (i + 1 < pic.length() && pic.charAt(i + 1) == '(') {
                int close = pic.indexOf(')', i);
                if (close < 0 || !pic.substring(i + 2, close).matches("\\d+")) {
                    throw unmappable(e, "PIC " + pic);
                }
                count = Integer.parseInt(pic.substring(i + 2, close));
                i = close;
            }
            if (c == 'X') {
                x += count;
            } else if (c == '9') {
                nines += count;
                if (point) {
                    scale += count;
                }
            } else if (c == 'S' && i == 0 && count == 1) {
                signed = true;
            } else if (c == 'V' && !point && count == 1) {
                point = true;
            } else {
                throw unmappable(e, "PIC " + pic);
            }
        }
        boolean display = usage.equals("DISPLAY");
        if (x > 0) {
            // Alphanumeric items must be pure X with DISPLAY usage.
            if (nines > 0 || signed || point || !display) {
                throw unmappable(e, "PIC " + pic + " " + usage);
            }
            return StructureMapper.leaf(name, ICM.CHAR_ARRAY_TYPE, x, "string", "maxLength", "" + x);
        }
        if (nines == 0 || nines > 31) {
            throw unmappable(e, "PIC " + pic);
        }
        LanguageItem item;
        if (display) {
            item = StructureMapper.decimal(name, signed ? ICM.ZONED_TYPE : ICM.UNSIGNED_ZONED_TYPE,
                    nines + (signed && separate ? 1 : 0), nines, scale);
            item.signLeading = signed && leading;
            item.signSeparate = signed && separate;
        } else if (usage.matches("COMP(UTATIONAL)?-3|PACKED-DECIMAL")) {
            // Packed decimal has two digits a byte plus the sign nibble: 7 digits take 4 bytes, 8
            // digits take 5.
            item = StructureMapper.decimal(name, signed ? ICM.DECIMAL_TYPE : ICM.UNSIGNED_DECIMAL_TYPE, nines / 2 + 1,
                    nines, scale);
        } else if (usage.matches("COMP(UTATIONAL)?(-[45])?|BINARY") && scale == 0 && nines <= 18) {
            int size, type;
            String xsd;
            if (nines <= 4) {
                size = 2;
                type = ICM.SHORT_TYPE;
                xsd = "short";
            } else if (nines <= 9) {
                size = 4;
                type = ICM.INT_TYPE;
                xsd = "int";
            } else {
                size = 8;
                type = ICM.LONG_TYPE;
                xsd = "long";
            }
            item = signed ? StructureMapper.leaf(name, type, size, xsd)
                    : StructureMapper.leaf(name, type + 1, size, "unsigned" + Character.toUpperCase(xsd.charAt(0)) + xsd.substring(1));
        } else {
            throw unmappable(e, "PIC " + pic + " " + usage);
        }
        return item;
    }
}
