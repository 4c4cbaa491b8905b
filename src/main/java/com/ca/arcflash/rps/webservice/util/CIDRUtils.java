/*
 * Computes a network's start address by resolving the address to bytes, building a mask of the
 * same byte length from the mask text, and ANDing the two byte by byte. A bad address, a bad mask
 * or a mismatch between them ends in IllegalArgumentException; NumberFormatException is one of its
 * subclasses.
 */
package com.ca.arcflash.rps.webservice.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A network given as an IP address and a mask (dotted, as "255.255.255.0", or a prefix length,
 * as "24").
 */
public class CIDRUtils {
    private final String ip;
    private final String mask;

    public CIDRUtils(String ip, String mask) {
        this.ip = ip;
        this.mask = mask;
    }

    /** The first address of the network: the address with the host bits cleared. */
    public String getStartNetworkAddress() {
        try {
            // The byte length is 4 for IPv4 and 16 for IPv6, and the mask is built to match it.
            byte[] address = InetAddress.getByName(ip.trim()).getAddress();
            byte[] maskBytes = maskBytes(address.length);
            byte[] start = new byte[address.length];
            for (int i = 0; i < address.length; i++)
                start[i] = (byte) (address[i] & maskBytes[i]);
            return InetAddress.getByAddress(start).getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Invalid network " + ip + "/" + mask, e);
        }
    }

    private byte[] maskBytes(int length) throws UnknownHostException {
        String m = mask.trim();
        // A dot or a colon marks a mask written as an address; anything else is read as a prefix
        // length.
        if (m.contains(".") || m.contains(":")) {
            byte[] bytes = InetAddress.getByName(m).getAddress();
            // A dotted mask of 4 bytes given with a 16-byte IPv6 address is refused rather than
            // applied to part of it.
            if (bytes.length != length)
                throw new IllegalArgumentException("The mask " + mask + " does not fit the address " + ip);
            return bytes;
        }
        int prefix = Integer.parseInt(m);
        // Valid prefixes are 0 to 32 for IPv4 and 0 to 128 for IPv6.
        if (prefix < 0 || prefix > length * 8)
            throw new IllegalArgumentException("Invalid prefix length " + mask);
        byte[] bytes = new byte[length];
        // Sets the leading prefix bits: for 20, bytes 0 and 1 become 0xFF and byte 2 gets
        // 0x80|0x40|0x20|0x10 = 0xF0.
        for (int i = 0; i < prefix; i++)
            bytes[i / 8] |= (byte) (0x80 >> (i % 8));
        return bytes;
    }
}
