package com.ibm.txseries.ws.structures;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

/**
 * A C-style structure: an ordered list of Fields and nested CStructures. size() works out the
 * padded byte length using 4-byte words, and toByteArray() writes the field values.
 */
public class CStructure {

	private String name;
	private ArrayList fieldList = new ArrayList(); //Will store both fields and CStructs
	private ByteBuffer byteBuffer;
	private int sequenceNumber;

	public CStructure() {
		super();
	}

	// Sets up the buffer: needed every time we change a Structure's size
	public void setSize(){
		// Encoding size() NUL chars as UTF-8 yields exactly size() zero bytes, one per char.
		Charset charset = Charset.forName("UTF8");
		CharsetEncoder charsetEncoder = charset.newEncoder();
		CharBuffer charBuffer = CharBuffer.allocate(this.size());
		try {
			byteBuffer = charsetEncoder.encode(charBuffer);
		} catch (CharacterCodingException e) {
			e.printStackTrace();
		}
		// Native order makes multi-byte values match the platform's own layout.
		byteBuffer.order(ByteOrder.nativeOrder());
	}
	
	public void addField(Field field) {
		fieldList.add(field);
	}
	
	public void addStructure(CStructure st) {
		fieldList.add(st);
	}
	
	public ArrayList<Object> getFieldList() {
		return fieldList;
	}
	
	public void setFieldList(ArrayList list) {
		fieldList = list;
	}
	
	public int getLength()
	{
		return fieldList.size();
	}
	
	/**
	 * setSize() must have run first, since byteBuffer is null until then. Each call writes the
	 * values again from the first byte.
	 */
	public byte[] toByteArray() {
		byteBuffer.position(0);
		createBuffer(this);
		byte[] byteArray = new byte[this.size()];
		for (int i = 0; i < byteArray.length; i++){
			byteArray[i] = byteBuffer.get(i);
		}
		return byteArray;
	}
	
	private void createBuffer(CStructure cst)
	{
		Field nextField;
		ArrayList fieldList = cst.getFieldList();
		
		// Only the first element is tested. An empty list throws IndexOutOfBoundsException.
		if (fieldList.get(0) instanceof Field || fieldList.get(0) instanceof CStructure)
		{
			// A structure starts and ends on a 4-byte word boundary, as calcSize counts it.
			byteBuffer.position((byteBuffer.position() + 3) / 4 * 4);
			for(int i = 0; i < fieldList.size(); i++)
			{
				if (fieldList.get(i) instanceof Field)
				{
					nextField = (Field)fieldList.get(i);
					// As in calcSize, a field that does not fit in the current word starts the next
					// one, and a short after a single char moves to offset 2.
					if (byteBuffer.position() % 4 + DataTypes.getLength(nextField.getDataType()) > 4)
					{
						byteBuffer.position((byteBuffer.position() + 3) / 4 * 4);
					}
					else if (nextField.getDataType() == 2 && byteBuffer.position() % 2 == 1)
					{
						byteBuffer.position(byteBuffer.position() + 1);
					}
					// Types 1 to 6 are char, short, int, long, float and double, parsed from the
					// field's text. Bad text throws NumberFormatException, and other types write
					// nothing.
					switch(nextField.getDataType())
					{
					case 1: byteBuffer.put((byte)nextField.data.charAt(0));
					break;
					case 2: byteBuffer.putShort(Short.parseShort(nextField.data));
					break;
					case 3: byteBuffer.putInt(Integer.parseInt(nextField.data));
					break;
					case 4: byteBuffer.putLong(Long.parseLong(nextField.data));
					break;
					case 5: byteBuffer.putFloat(Float.parseFloat(nextField.data));
					break;
					case 6: byteBuffer.putDouble(Double.parseDouble(nextField.data));
					break;
					}
				}
				else if (fieldList.get(i) instanceof CStructure)
					createBuffer((CStructure)fieldList.get(i));
			}
			byteBuffer.position((byteBuffer.position() + 3) / 4 * 4);
		}
	}
	
	public int size()
	{
		return calcSize(this);
	}
	
	/**
	 * wordSize counts bytes used in the current 4-byte word. A field that does not fit closes the
	 * word with padding and starts a new one. Example: a length-1 field, then a type-2 field of
	 * length 2; the short moves to offset 2 (1→2, +2=4), giving a total of 4.
	 */
	private int calcSize(CStructure cst) {
		int totalSize = 0;
		int wordSize = 0;
		int currentFieldLength;
		Field nextField;
		ArrayList fieldList = cst.getFieldList();
		
		if (fieldList.get(0) instanceof Field)
		{
			nextField = (Field)fieldList.get(0);
			currentFieldLength = DataTypes.getLength(nextField.dataType);
			wordSize = currentFieldLength;
			if (wordSize == 4)
			{
				totalSize += wordSize;
				wordSize = 0;
			}
			for(int i = 1; i < fieldList.size(); i++)
			{
				if(fieldList.get(i) instanceof Field)
				{
					nextField = (Field)fieldList.get(i);
					currentFieldLength = DataTypes.getLength(nextField.dataType);
					if ((wordSize + currentFieldLength) <= 4)
					{
					switch(nextField.dataType)
					{	
					case 1: wordSize += currentFieldLength;
					break;
					case 2: if (wordSize == 1)	wordSize++;
										  wordSize += 2;
					break;
					case 3: wordSize += currentFieldLength;
					break;
					case 4: wordSize += currentFieldLength;
					break;
					case 5: wordSize += currentFieldLength;
					break;
					case 6: wordSize += currentFieldLength;
					break;
					}
					if (wordSize == 4)
					{
						totalSize += wordSize;
						wordSize = 0;
					}
				}
				else
				{
					// A partial word is padded to 4; a value of 0, or one of 4 or more, is added
					// unchanged.
					switch(wordSize)
					{
					case 1 : wordSize += 3;
					break;
					case 2 : wordSize += 2;
					break;
					case 3 : wordSize += 1;
					break;
					}
					totalSize += wordSize;
					wordSize = currentFieldLength;
				}
			}
			else if (fieldList.get(i) instanceof CStructure)
			{
				// A nested structure always starts on a word boundary and adds its full size.
				switch(wordSize)
				{
				case 1 : wordSize += 3;
				break;
				case 2 : wordSize += 2;
				break;
				case 3 : wordSize += 1;
				break;
				}
				totalSize += wordSize;
				wordSize = 0;
				totalSize += calcSize((CStructure)fieldList.get(i));
			}
		}
		switch(wordSize)
		{

		case 1 : wordSize += 3;
		break;
		case 2 : wordSize += 2;
		break;
		case 3 : wordSize += 1;
		break;
		}
		totalSize += wordSize;
		}
		else if (fieldList.get(0) instanceof CStructure)
		{
			// wordSize is still 0 here, so this padding adds nothing.
			switch(wordSize)
			{
			case 1 : wordSize += 3;
			break;
			case 2 : wordSize += 2;
			break;
			case 3 : wordSize += 1;
			break;
			}
			totalSize += wordSize;
			totalSize += calcSize((CStructure)fieldList.get(0));
			// The members after it start on the word boundary where it ends, so counted as a
			// structure of their own they take the same padded size.
			if (fieldList.size() > 1)
			{
				CStructure rest = new CStructure();
				rest.setFieldList(new ArrayList(fieldList.subList(1, fieldList.size())));
				totalSize += calcSize(rest);
			}
		}
		return totalSize;
		
	}
	
}
