package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * IS8 Structure presentation.
 * IS8 structure specifies during an ATTACH request from an iSeries Client Component to a z Systems Server Component.
 *
 */

@SuppressWarnings("serial")
public class IS8Structure extends ISDataStructure {

    // Type of Information
    public static byte SEC_USERNAME_TYPE = 1;
    public static byte SEC_PASSWORD_TYPE = 2;
    public static byte SEC_PASSWORD_ENC_TYPE = 3;

    // Value for SEC_PASSWORD_ENC_TYPE
    public static byte SEC_PASSWORD_ENC = 1;
    public static byte SEC_PASSWORD_PLAIN = 2;

    private String userName;
    private String password;
    private boolean verifySecurityEnabled;
    private boolean identifySecurityEnabled;
    private boolean passwordEncrypted;

    public IS8Structure() {
        super();
        setIpicType(IPIC_TYPE_IS08);
        setPasswordEncrypted(true);
    }

    /**
     * @return the passwordEncrypted
     */
    public boolean isPasswordEncrypted() {
        return passwordEncrypted;
    }

    /**
     * @param passwordEncrypted the passwordEncrypted to set
     */
    public void setPasswordEncrypted(boolean passwordEncrypted) {
        this.passwordEncrypted = passwordEncrypted;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param verifySecurityEnabled the verifySecurityEnabled to set
     */
    public void setVerifySecurityEnabled(boolean verifySecurityEnabled) {
        this.verifySecurityEnabled = verifySecurityEnabled;
    }

    /**
     * @param identifySecurityEnabled the identifySecurityEnabled to set
     */
    public void setIdentifySecurityEnabled(boolean identifySecurityEnabled) {
        this.identifySecurityEnabled = identifySecurityEnabled;
    }

    @Override
    public void parse(byte[] payLoad) throws Exception {

    }

    private byte[] maskPassword(byte[] in_password_bytes) {
        byte maskedPw[] = null;
        if (in_password_bytes != null) {
            int in_password_length = in_password_bytes.length;
            for (int i = in_password_length - 1; i > 0; i--) {
                in_password_bytes[i] = (byte) (in_password_bytes[i] ^ in_password_bytes[i - 1]);
            }
            in_password_bytes[0] = (byte) (in_password_bytes[0] ^ 0xFF);
            maskedPw = in_password_bytes;
            return maskedPw;
        }
        return maskedPw;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream is8FieldDataStream = new DataOutputStream(baos);
        try {
            // Total Field Length
            is8FieldDataStream.write(new byte[4]);
            // Type
            is8FieldDataStream.writeShort(getIpicType());
            if (verifySecurityEnabled || identifySecurityEnabled) { // Write User name
                short userNameLength = userName != null ? (short) userName.length() : 0;
                is8FieldDataStream.writeShort(userNameLength + 3);
                // User Name Type
                is8FieldDataStream.writeByte(SEC_USERNAME_TYPE);
                is8FieldDataStream.write(Utils.toEBCDIC(userName));
            }

            if (verifySecurityEnabled) {// Write Password and its encryption flag
                short passwordLength = password != null ? (short) password.length() : 0;
                is8FieldDataStream.writeShort(passwordLength + 3);
                // Password
                is8FieldDataStream.writeByte(SEC_PASSWORD_TYPE);
                is8FieldDataStream.write(maskPassword(Utils.toEBCDIC(password)));

                // Set Password encrypted
                is8FieldDataStream.writeShort(4);
                is8FieldDataStream.writeByte(SEC_PASSWORD_ENC_TYPE);
                is8FieldDataStream.writeByte(passwordEncrypted ? SEC_PASSWORD_ENC : SEC_PASSWORD_PLAIN);
            }

            // Update Total Length
            byte[] is8Bytes = baos.toByteArray();
            ByteBuffer is8buf = ByteBuffer.wrap(is8Bytes);
            is8buf.putInt(is8Bytes.length);
            return is8buf.array();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return baos.toByteArray();
    }
}
