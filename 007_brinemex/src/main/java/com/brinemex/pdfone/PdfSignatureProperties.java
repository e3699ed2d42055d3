/*
 * Holds a signature's signer name, reason, location and contact info, each paired with a label
 * text, and can only be created through the nested Builder. The builder collects values through
 * chained setters, and build hands it to the private constructor, which copies all eight fields at
 * once. The two-argument setters replace both a value and its label, while the one-argument ones
 * keep the current label. decodeString is a static helper that no other member here uses.
 */
package com.brinemex.pdfone;

/**
 * Defines the signature properties like signer name, reason, location and contact information.
 * Use the inner static class {@code Builder} to construct an instance of this class.
 */
public class PdfSignatureProperties
{
    /**
     * The constructor always overwrites these initial values with the builder's, so the Builder's
     * defaults are the ones that take effect.
     */
    private String labelTextForReason = "Reason: ", labelTextForLocation = "Location: ";
    private String labelTextForContactInfo = "Contact Info: ";
    private String labelTextForSignerName = "Digitally Signed by: ";
    private String signerName, reason, location, contactInfo;

    /**
     * Because this is private, Builder.build is the only way to get an instance, and later setter
     * calls on the builder do not change one already built.
     */
    private PdfSignatureProperties(Builder builder)
    {
        signerName = builder.signerName;
        labelTextForSignerName = builder.labelTextForSignerName;
        reason = builder.reason;
        labelTextForReason = builder.labelTextForReason;
        location = builder.location;
        labelTextForLocation = builder.labelTextForLocation;
        contactInfo = builder.contactInfo;
        labelTextForContactInfo = builder.labelTextForContactInfo;
    }

    /**
     * Returns null unless one of the setContactInfo overloads was called with a value.
     */
    public String getContactInfo()
    {
        return contactInfo;
    }

    public String getLabelTextForReason()
    {
        return labelTextForReason;
    }

    public String getReason()
    {
        return reason;
    }

    public String getLabelTextForSignerName()
    {
        return labelTextForSignerName;
    }

    public String getLocation()
    {
        return location;
    }

    public String getSignerName()
    {
        return signerName;
    }

    public String getLabelTextForLocation()
    {
        return labelTextForLocation;
    }

    public String getLabelTextForContactInfo()
    {
        return labelTextForContactInfo;
    }

    /**
     * Use this to create an instance of the {@code PdfSignatureProperties} class.
     */
    public static class Builder
    {
        /**
         * These labels survive into the built instance when only the one-argument setter for that
         * item is used.
         */
        private String labelTextForReason = "Reason: ", labelTextForLocation = "Location: ";
        private String labelTextForContactInfo = "Contact Info: ";
        private String labelTextForSignerName = "Digitally Signed by: ";

        /**
         * build does no checking, so any value never set comes out as null.
         */
        private String signerName, reason;
        private String location, contactInfo;

        /**
         * Default empty constructor.
         */
        public Builder()
        {
        }

        /**
         * The label is stored as given, so passing null replaces the default label with null.
         */
        public Builder setContactInfo(String contactInfo, String labelText)
        {
            this.contactInfo = contactInfo;
            this.labelTextForContactInfo = labelText;

            return this;
        }

        public Builder setReason(String reason)
        {
            this.reason = reason;

            return this;
        }

        public Builder setSignerName(String signerName, String labelText)
        {
            this.signerName = signerName;
            this.labelTextForSignerName = labelText;
            
            return this;
        }

        public Builder setLocation(String location)
        {
            this.location = location;

            return this;
        }

        /**
         * Each call makes a new instance from the current state, so one builder can produce
         * several.
         */
        public PdfSignatureProperties build()
        {
            return new PdfSignatureProperties(this);
        }

        public Builder setContactInfo(String contactInfo)
        {
            this.contactInfo = contactInfo;

            return this;
        }

        public Builder setLocation(String location, String labelText)
        {
            this.location = location;
            this.labelTextForLocation = labelText;

            return this;
        }

        public Builder setSignerName(String signerName)
        {
            this.signerName = signerName;

            return this;
        }

        public Builder setReason(String reason, String labelText)
        {
            this.reason = reason;
            this.labelTextForReason = labelText;

            return this;
        }
    }

    /**
     * Returns a string of the same length in which each character is XORed with one of two keys,
     * alternating from the last character backwards.
     */
    public static String decodeString(String str) {

        int n = str.length();
        char[] c = new char[n];
        int n_1 = 2 << 3 ^ 1;        
        // Shifts bind tighter than XOR here, and j always equals i, so each character stays at its
        // own index; for a length of 3, index 2 uses r, index 1 uses n_1, and index 0 uses r
        // before the break ends the loop. A length of 0 skips the loop.
        for (int i = n - 1, j = i, r = 5 << 4 ^ (2 ^ 5); i >= 0; ) {
            char ch = (char)(str.charAt(j--) ^ r);
            c[i--] = ch;
            if (i >= 0) {
                ch = (char)(str.charAt(j--) ^ n_1);
                c[i--] = ch;
            } else {
                break;
            }
        }
        return new String(c);
    }

}
