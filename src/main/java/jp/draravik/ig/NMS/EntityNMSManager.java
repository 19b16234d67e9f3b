/*
 * Picks which of fourteen EntityVersion implementations matches the running server and passes the
 * chosen instance to a linked call site, then prints a line that includes the extracted version
 * text. When no case matches, it prints a different line and passes the plugin manager and the
 * Main instance to another call site. Almost every call goes through a private wrapper that, on
 * first use, runs bootstrap to build a ConstantCallSite from one of the seventeen bootstrapNames
 * entries, then caches it, or the linkage error, in its own Linkage slot. Those entries and all
 * console texts come from the decoded array, which the static block fills by decrypting pieces
 * taken from the class's source file name, after initConstants has built the integer table every
 * step indexes through. The four initializers must run in the order written, and pieces is cleared
 * once they finish.
 */
package jp.draravik.ig.NMS;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.Main;
import jp.draravik.ig.NMS.versions.v1_10_R1;
import jp.draravik.ig.NMS.versions.v1_11_R1;
import jp.draravik.ig.NMS.versions.v1_12_R1;
import jp.draravik.ig.NMS.versions.v1_13_R1;
import jp.draravik.ig.NMS.versions.v1_13_R2;
import jp.draravik.ig.NMS.versions.v1_14_R1;
import jp.draravik.ig.NMS.versions.v1_15_R1;
import jp.draravik.ig.NMS.versions.v1_16_R1;
import jp.draravik.ig.NMS.versions.v1_16_R2;
import jp.draravik.ig.NMS.versions.v1_8_R1;
import jp.draravik.ig.NMS.versions.v1_8_R2;
import jp.draravik.ig.NMS.versions.v1_8_R3;
import jp.draravik.ig.NMS.versions.v1_9_R1;
import jp.draravik.ig.NMS.versions.v1_9_R2;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class EntityNMSManager {

    /**
     * Encrypted fragments cut from this class's source file name. initDecoded reads them as data
     * and secret pairs, then sets the array to null, so it only exists during class
     * initialization.
     */
    private static String[] pieces;
    /**
     * Small integers used as array indices, cipher modes and lengths, plus large negative values
     * that init compares against string hashes. It is filled first by initConstants because every
     * other initializer indexes through it.
     */
    private static int[] constants;

    public static EntityVersion actualServerVersion;

    /**
     * Seventeen descriptors, one per bootstrap name index. bootstrap splits each into an owner
     * class, a member name, a descriptor or field-type index, and a kind part whose length chooses
     * the handle lookup.
     */
    private static String[] bootstrapNames;
    /**
     * Field types for getter and setter descriptors, looked up by the decimal number stored in the
     * third descriptor part.
     */
    private static Class[] bootstrapClasses;

    /**
     * Plain text produced by initDecoded: slots 0 to 28 feed the console messages in init, slot 29
     * is the separator bootstrap splits on, and slots 30 to 46 are copied into bootstrapNames.
     */
    private static String[] decoded;

    static {
        // Order matters: initPieces reads constants[1] and constants[4], initDecoded reads pieces
        // and many constants, and initBootstrapTables copies from decoded. Moving any call earlier
        // would leave it indexing a null array and fail class initialization.
        initConstants();
        initPieces();
        initDecoded();
        initBootstrapTables();
    }

    /**
     * Strict less-than used as the loop test in decodeXor; i runs from 0 up to, but not including,
     * the decoded data length.
     */
    private static boolean isLess(int left, int right) {
        return left < right;
    }

    /**
     * Reads the server object's package name, cuts it after a position found with constants[0]
     * (46) and keeps the rest as version. It then maps that text to an index from 0 to 13, or
     * leaves it at -1. The index picks one EntityVersion class to activate and announce, while -1
     * takes the default branch. Every step after the first switch reads decoded and the call-site
     * slots, so the static block must already have run, which any static call guarantees.
     */
    public static void init() {
        // Evaluated inside out: getServer (slot 4), then objectClass (slot 3), then classPackage
        // (slot 2), and finally packageName (slot 0). Each wrapper returns whatever its linked
        // call site produces.
        String version = packageName(classPackage(objectClass(getServer())));
        // indexOf (slot 6) receives constants[0] = 46, and substring (slot 5) receives the
        // returned position plus constants[1] = 1, so the kept text begins one place after that
        // position. 46 is the char code of '.', but what each site does with these values depends
        // on the target it was linked to.
        version = substring(version, indexOf(version, constants[0]) + constants[1]);
        String versionKey = version;
        // Starts at constants[2] = -1, the value that falls through to the default branch when no
        // case below assigns an index.
        int versionIndex = constants[2];
        // Switches on the hash from slot 7. Different strings can share a hash, so each case
        // repeats the check through its own boxed-equality call site before accepting the match.
        switch (hashCodeOf6(versionKey)) {
            case -1497224837: {
                // Boxes constants[12] and a second hash of versionKey, then compares them.
                // constants[12] works out to -(387704997 + 1316559634 - 251857162 + 44817368) =
                // -1497224837, which equals this case label. If the comparison fails, break leaves
                // versionIndex at -1.
                if (!nonZero(equalsBoxed7(boxInt8(constants[12]), boxInt9(hashCodeOf10(versionKey)))
                        ? 1 : 0)) break;
                // constants[13] = 0x40 ^ 0x45 = 5, which the second switch turns into a v1_10_R1
                // instance.
                versionIndex = constants[13];
                "".length();
                if ("   ".length() == " ".length()) {
                    return;
                }
                break;
            }
            case -1497195046: {
                // Same double check, using constants[14] and the hash from slot 15. On success
                // versionIndex becomes constants[15] = 3 << 1 = 6, the v1_11_R1 branch.
                if (!nonZero(equalsBoxed11(boxInt12(constants[14]), boxInt13(hashCodeOf14(versionKey)))
                        ? 1 : 0)) break;
                versionIndex = constants[15];
                "".length();
                if (-" ".length() > -" ".length()) {
                    return;
                }
                break;
            }
            case -1497165255: {
                // constants[16] = -(136211372 + 1228843640 - 69080409 + 201190652) = -1497165255,
                // matching this label. On success versionIndex becomes constants[17] = 7, which
                // selects v1_12_R1.
                if (!nonZero(equalsBoxed15(boxInt16(constants[16]),
                        boxInt17(hashCodeOf18(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[17];
                "".length();
                if (null != null) {
                    return;
                }
                break;
            }
            case -1497135464: {
                // Compares constants[18] with the hash from slot 23. On a match it sets
                // constants[19] = 1 << 3 = 8, the v1_13_R1 branch.
                if (!nonZero(equalsBoxed19(boxInt20(constants[18]),
                        boxInt21(hashCodeOf22(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[19];
                "".length();
                if ("   ".length() >= " ".length() << (" ".length() << " ".length())) {
                    return;
                }
                break;
            }
            case -1497135463: {
                // constants[20] = -(349245035 + 370109723 + 181710444 + 596070261) = -1497135463.
                // A match sets constants[21] = 9, leading to v1_13_R2.
                if (!nonZero(equalsBoxed23(boxInt24(constants[20]),
                        boxInt25(hashCodeOf26(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[21];
                "".length();
                if (" ".length() << " ".length() > "   ".length()) {
                    return;
                }
                break;
            }
            case -1497105673: {
                // Compares constants[22] with the hash from slot 31. Passing sets constants[23] =
                // 5 << 1 = 10, the v1_14_R1 branch.
                if (!nonZero(equalsBoxed27(boxInt28(constants[22]),
                        boxInt29(hashCodeOf30(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[23];
                "".length();
                if (-"   ".length() >= 0) {
                    return;
                }
                break;
            }
            case -1497075882: {
                // constants[24] = -(809164997 + 414719860 - 936534744 + 1209725769) = -1497075882,
                // the label of this case. Passing sets constants[25] = 159 ^ 148 = 11, leading to
                // v1_15_R1.
                if (!nonZero(equalsBoxed31(boxInt32(constants[24]),
                        boxInt33(hashCodeOf34(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[25];
                "".length();
                if (-"   ".length() > 0) {
                    return;
                }
                break;
            }
            case -1497046091: {
                // constants[26] = -(1305989302 + 215161325 - 898740274 + 874635738) = -1497046091.
                // Passing sets constants[27] = 3 << 2 = 12, leading to v1_16_R1.
                if (!nonZero(equalsBoxed35(boxInt36(constants[26]),
                        boxInt37(hashCodeOf38(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[27];
                "".length();
                if (-" ".length() > " ".length() << " ".length()) {
                    return;
                }
                break;
            }
            case -1497046090: {
                // This label is one above the previous one, so only the exact hash reaches it.
                // constants[28] totals -1497046090, and passing sets constants[29] = 122 ^ 119 =
                // 13, the v1_16_R2 branch.
                if (!nonZero(equalsBoxed39(boxInt40(constants[28]),
                        boxInt41(hashCodeOf42(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[29];
                break;
            }
            case -1156422966: {
                // Uses constants[3] and the hash from slot 47. Passing sets constants[4] = 0, the
                // first version branch, which creates v1_8_R1.
                if (!nonZero(equalsBoxed43(boxInt44(constants[3]),
                        boxInt45(hashCodeOf46(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[4];
                "".length();
                if (" ".length() << " ".length() <= ((0x5B ^ 0x5C ^ (0x1C ^ 0x5B) & ~(0xF7 ^ 0xB0)) << " ".length() & ((0x6E ^ 0xF ^ (0x41 ^ 0x72) << " ".length()) << " ".length() ^ -" ".length())))
                    return;
                break;
            }
            case -1156422965: {
                // constants[5] = -(356422304 + 538257781 - 687804124 + 949547004) = -1156422965.
                // Passing sets constants[1] = 1, the v1_8_R2 branch.
                if (!nonZero(equalsBoxed47(boxInt48(constants[5]),
                        boxInt49(hashCodeOf50(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[1];
                "".length();
                if (null != null) {
                    return;
                }
                break;
            }
            case -1156422964: {
                // constants[6] = -(399361031 + 976483174 - 439088102 + 219666861) = -1156422964.
                // Passing sets constants[7] = 2, the v1_8_R3 branch.
                if (!nonZero(equalsBoxed51(boxInt52(constants[6]),
                        boxInt53(hashCodeOf54(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[7];
                "".length();
                if (" ".length() << " ".length() == " ".length() << (" ".length() << " ".length())) {
                    return;
                }
                break;
            }
            case -1156393175: {
                // Compares constants[8] with the hash from slot 59. Passing sets constants[9] = 3,
                // the v1_9_R1 branch.
                if (!nonZero(equalsBoxed55(boxInt56(constants[8]),
                        boxInt57(hashCodeOf58(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[9];
                "".length();
                if (null != null) {
                    return;
                }
                break;
            }
            case -1156393174: {
                // Compares constants[10] with the hash from slot 63. Passing sets constants[11] =
                // 1 << 2 = 4, the v1_9_R2 branch.
                if (!nonZero(equalsBoxed59(boxInt60(constants[10]),
                        boxInt61(hashCodeOf62(versionKey))) ? 1 : 0)) break;
                versionIndex = constants[11];
                "".length();
                if (("   ".length() & ("   ".length() ^ -" ".length())) != 0) {
                    return;
                }
                break;
            }
        }
        // Each numbered branch creates one version object, passes it to its own activate call
        // site, prints a three-part line and returns, so no branch falls into the next. Any other
        // value, including -1, reaches default.
        switch (versionIndex) {
            case 0: {
                // The console line is built inside out: appendText69 adds decoded[0] to a fresh
                // builder, appendText68 adds version, and appendText67 adds decoded[1].
                // builderToString66 then turns the builder into text, and printLine64 sends it to
                // the stream returned by systemOut65.
                activateVersion63(new v1_8_R1());
                printLine64(systemOut65(), builderToString66(appendText67(appendText68(appendText69(new StringBuilder(), decoded[constants[4]]), version), decoded[constants[1]])));
                return;
            }
            case 1: {
                // Same pattern as branch 0, with call-site slots 71 to 77 and message parts
                // decoded[2] and decoded[3] around the version text.
                activateVersion70(new v1_8_R2());
                printLine71(systemOut72(), builderToString73(appendText74(appendText75(appendText76(new StringBuilder(), decoded[constants[7]]), version), decoded[constants[9]])));
                return;
            }
            case 2: {
                // Same pattern, with slots 78 to 84 and message parts decoded[4] and decoded[5].
                activateVersion77(new v1_8_R3());
                printLine78(systemOut79(), builderToString80(appendText81(appendText82(appendText83(new StringBuilder(), decoded[constants[11]]), version), decoded[constants[13]])));
                return;
            }
            case 3: {
                // Same pattern, with slots 85 to 91 and message parts decoded[6] and decoded[7].
                activateVersion84(new v1_9_R1());
                printLine85(systemOut86(), builderToString87(appendText88(appendText89(appendText90(new StringBuilder(), decoded[constants[15]]), version), decoded[constants[17]])));
                return;
            }
            case 4: {
                // Same pattern, with slots 92 to 98 and message parts decoded[8] and decoded[9].
                activateVersion91(new v1_9_R2());
                printLine92(systemOut93(), builderToString94(appendText95(appendText96(appendText97(new StringBuilder(), decoded[constants[19]]), version), decoded[constants[21]])));
                return;
            }
            case 5: {
                // Same pattern, with slots 99 to 105 and message parts decoded[10] and
                // decoded[11].
                activateVersion98(new v1_10_R1());
                printLine99(systemOut100(), builderToString101(appendText102(appendText103(appendText104(new StringBuilder(), decoded[constants[23]]), version), decoded[constants[25]])));
                return;
            }
            case 6: {
                // Same pattern, with slots 106 to 112 and message parts decoded[12] and
                // decoded[13].
                activateVersion105(new v1_11_R1());
                printLine106(systemOut107(), builderToString108(appendText109(appendText110(appendText111(new StringBuilder(), decoded[constants[27]]), version), decoded[constants[29]])));
                return;
            }
            case 7: {
                // constants[30] = 14 and constants[31] = 15, so this line wraps the version in
                // decoded[14] and decoded[15]; it uses slots 113 to 119.
                activateVersion112(new v1_12_R1());
                printLine113(systemOut114(), builderToString115(appendText116(appendText117(appendText118(new StringBuilder(), decoded[constants[30]]), version), decoded[constants[31]])));
                return;
            }
            case 8: {
                // constants[32] = 16 and constants[33] = 17 select decoded[16] and decoded[17]; it
                // uses slots 120 to 126.
                activateVersion119(new v1_13_R1());
                printLine120(systemOut121(), builderToString122(appendText123(appendText124(appendText125(new StringBuilder(), decoded[constants[32]]), version), decoded[constants[33]])));
                return;
            }
            case 9: {
                // constants[34] = 18 and constants[35] = 19 select decoded[18] and decoded[19]; it
                // uses slots 127 to 133.
                activateVersion126(new v1_13_R2());
                printLine127(systemOut128(), builderToString129(appendText130(appendText131(appendText132(new StringBuilder(), decoded[constants[34]]), version), decoded[constants[35]])));
                return;
            }
            case 10: {
                // constants[36] = 20 and constants[37] = 21 select decoded[20] and decoded[21]; it
                // uses slots 134 to 140.
                activateVersion133(new v1_14_R1());
                printLine134(systemOut135(), builderToString136(appendText137(appendText138(appendText139(new StringBuilder(), decoded[constants[36]]), version), decoded[constants[37]])));
                return;
            }
            case 11: {
                // constants[38] = 22 and constants[39] = 23 select decoded[22] and decoded[23]; it
                // uses slots 141 to 147.
                activateVersion140(new v1_15_R1());
                printLine141(systemOut142(), builderToString143(appendText144(appendText145(appendText146(new StringBuilder(), decoded[constants[38]]), version), decoded[constants[39]])));
                return;
            }
            case 12: {
                // constants[40] = 24 and constants[41] = 25 select decoded[24] and decoded[25]; it
                // uses slots 148 to 154.
                activateVersion147(new v1_16_R1());
                printLine148(systemOut149(), builderToString150(appendText151(appendText152(appendText153(new StringBuilder(), decoded[constants[40]]), version), decoded[constants[41]])));
                return;
            }
            case 13: {
                // constants[42] = 26 and constants[43] = 27 select decoded[26] and decoded[27]; it
                // uses slots 155 to 161, the last of the version branches.
                activateVersion154(new v1_16_R2());
                printLine155(systemOut156(), builderToString157(appendText158(appendText159(appendText160(new StringBuilder(), decoded[constants[42]]), version), decoded[constants[43]])));
                return;
            }
            default: {
                // Reached with -1 or any unlisted index. It prints decoded[constants[44]] =
                // decoded[28] on its own, without the version text, and then the next line runs
                // because this branch has no return.
                printLine161(systemOut162(), decoded[constants[44]]);
                // Java evaluates the arguments left to right: getCurrentServer165 (slot 166), then
                // getPluginManager164 (slot 165), then getMain166 (slot 167). Only then does
                // registerPlugin163 (slot 164) run with the plugin manager and the Main instance.
                registerPlugin163(getPluginManager164(getCurrentServer165()), getMain166());
            }
        }
    }

    /**
     * Used by bootstrap to separate method kinds (a kind part of length up to 2) from field kinds.
     */
    private static boolean lessOrEqual(int left, int right) {
        return left <= right;
    }

    /**
     * Hashes the secret with a MessageDigest, uses the whole digest as the key, Base64-decodes the
     * data and runs it through the cipher, returning the result as UTF-8 text. Any failure prints
     * the stack trace and returns null, so a decoded slot can end up null without stopping class
     * initialization.
     */
    private static String decryptDefault(String data, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[7] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[7], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptDefault, but with a DES cipher. The digest is cut to constants[19] = 8
     * bytes because a DES key is eight bytes long.
     */
    private static String decryptDes(String data, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), constants[19]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[7], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // The encrypted string pieces are carried in the source file name attribute of this class.
    private static void initPieces() {
        // The frame at index constants[4] = 0 is initPieces itself, so getFileName returns the
        // source file attribute recorded for this class.
        String fileName = new Exception().getStackTrace()[constants[4]].getFileName();
        // Keeps the part of that name that starts one character (constants[1]) past the first
        // found position and ends at the last found position, then splits it. initDecoded reads
        // pieces[0] through pieces[26], so a shorter split throws during class initialization.
        pieces = fileName.substring(fileName.indexOf("") + constants[1], fileName.lastIndexOf("")).split("");
    }

    /**
     * Turns the 1 or 0 made from an equality result back into a boolean for the case guards in
     * init.
     */
    private static boolean nonZero(int value) {
        return value != 0;
    }

    /**
     * Fills the seventeen bootstrapNames slots from decoded[30] to decoded[46] in a fixed
     * scattered order. For example, bootstrapNames[constants[31]] = bootstrapNames[15] gets
     * decoded[constants[46]] = decoded[30], and bootstrapNames[constants[4]] = bootstrapNames[0]
     * gets decoded[constants[0]] = decoded[46].
     */
    private static void initBootstrapTables() {
        // constants[33] = 14 ^ 31 = 17 slots, one per descriptor index from 0 to 16, and each
        // index is assigned once below.
        bootstrapNames = new String[constants[33]];
        bootstrapNames[constants[31]] = decoded[constants[46]];
        bootstrapNames[constants[15]] = decoded[constants[47]];
        bootstrapNames[constants[13]] = decoded[constants[48]];
        bootstrapNames[constants[25]] = decoded[constants[49]];
        bootstrapNames[constants[11]] = decoded[constants[50]];
        bootstrapNames[constants[29]] = decoded[constants[51]];
        bootstrapNames[constants[21]] = decoded[constants[52]];
        bootstrapNames[constants[30]] = decoded[constants[53]];
        bootstrapNames[constants[9]] = decoded[constants[54]];
        bootstrapNames[constants[1]] = decoded[constants[55]];
        bootstrapNames[constants[19]] = decoded[constants[56]];
        bootstrapNames[constants[27]] = decoded[constants[57]];
        bootstrapNames[constants[23]] = decoded[constants[58]];
        bootstrapNames[constants[17]] = decoded[constants[59]];
        bootstrapNames[constants[32]] = decoded[constants[60]];
        bootstrapNames[constants[7]] = decoded[constants[61]];
        bootstrapNames[constants[4]] = decoded[constants[0]];
        // constants[9] = 3 slots. The lines below put EntityVersion at index 0, PrintStream at 1
        // and Main at 2, and a field descriptor names one of these by its index.
        bootstrapClasses = new Class[constants[9]];
        bootstrapClasses[constants[7]] = Main.class;
        bootstrapClasses[constants[4]] = EntityVersion.class;
        bootstrapClasses[constants[1]] = PrintStream.class;
    }

    /**
     * Same flow as decryptDefault, but with an AES cipher keyed by the full digest. Failures print
     * the stack trace and return null.
     */
    private static String decryptAes(String data, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[7], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Resolves a call site from an encoded "owner, member, descriptor or field type, kind" entry.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The name argument is parsed as a decimal index into bootstrapNames, and the entry is
            // split on decoded[constants[45]] = decoded[29]. A non-numeric name or an index
            // outside 0 to 16 ends up in the catch below.
            String[] parts = bootstrapNames[Integer.parseInt(name)].split(decoded[constants[45]]);
            // parts[0] names the owner class, loaded with Class.forName, so it must be a fully
            // qualified binary name that the loader can see.
            Class owner = Class.forName(parts[constants[4]]);
            // parts[constants[1]] = parts[1] is the method or field name looked up on the owner.
            String memberName = parts[constants[1]];
            MethodHandle methodHandle = null;
            // parts[constants[9]] = parts[3], and only its length matters. A length of 0 to 2
            // means a method, 3 an instance getter, 4 a static getter, 5 an instance setter, and
            // anything longer a static setter.
            int kind = parts[constants[9]].length();
            if (lessOrEqual(kind, constants[7])) {
                // For methods, parts[2] is a JVM descriptor such as (Ljava/lang/String;)I,
                // resolved against this class's loader so that plugin classes like Main can be
                // named.
                MethodType descriptor = MethodType.fromMethodDescriptorString(parts[constants[7]], EntityNMSManager.class.getClassLoader());
                if (equal(kind, constants[7])) {
                    // Kind 2 yields a virtual handle whose first parameter is the receiver, so a
                    // wrapper for an instance method takes the object as its first argument, as
                    // packageName does with its Package.
                    methodHandle = lookup.findVirtual(owner, memberName, descriptor);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else {
                    // Kind parts of length 0 and 1 both end here and produce a static handle whose
                    // type is exactly the descriptor.
                    methodHandle = lookup.findStatic(owner, memberName, descriptor);
                }
                "".length();
                if (((0x4D ^ 0 ^ (0x10 ^ 0x1F) << "   ".length()) & ((0x51 ^ 0x4E) << (" ".length() << " ".length()) ^ (0xD5 ^ 0x9C) ^ -" ".length())) != 0) {
                    return null;
                }
            } else {
                // For fields, parts[2] is a decimal index into bootstrapClasses; for example, "1"
                // gives PrintStream and "2" gives Main.
                Class fieldType = bootstrapClasses[Integer.parseInt(parts[constants[7]])];
                if (equal(kind, constants[9])) {
                    // An instance getter has type (Owner)FieldType, with the receiver as its only
                    // argument.
                    methodHandle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else if (equal(kind, constants[11])) {
                    // A static getter has type ()FieldType, for example ()PrintStream, the shape
                    // systemOutType requests.
                    methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) <= " ".length() << " ".length()) {
                        return null;
                    }
                } else if (equal(kind, constants[13])) {
                    // An instance setter has type (Owner, FieldType)void.
                    methodHandle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() != " ".length()) {
                        return null;
                    }
                } else {
                    // A static setter has type (FieldType)void, which for the field type
                    // EntityVersion is the same shape activateType requests.
                    methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A ConstantCallSite never changes its target, which is what lets Linkage cache it
            // permanently.
            return new ConstantCallSite(methodHandle);
        } catch (Exception exception) {
            // Every failure, including a lookup the Lookup may not access, becomes a
            // BootstrapMethodError. Linkage.site lets that pass unchanged because it is an Error.
            throw new BootstrapMethodError(exception);
        }
    }

    /**
     * Exact comparison that bootstrap uses to choose among the kind lengths.
     */
    private static boolean equal(int left, int right) {
        return left == right;
    }

    private static void initDecoded() {
        // constants[62] = 66 ^ 109 = 47 slots, indices 0 to 46, all of which are written below.
        decoded = new String[constants[62]];
        // Slot 0 decrypts pieces[0] with secret pieces[1], and slot 1 uses pieces[2] and
        // pieces[3]. Each following slot takes the next two pieces, up to slot 13, which reads
        // pieces[26].
        decoded[constants[4]] = decryptDefault(pieces[constants[4]], pieces[constants[1]]);
        decoded[constants[1]] = decryptDes(pieces[constants[7]], pieces[constants[9]]);
        decoded[constants[7]] = decryptDes(pieces[constants[11]], pieces[constants[13]]);
        decoded[constants[9]] = decryptDes(pieces[constants[15]], pieces[constants[17]]);
        decoded[constants[11]] = decryptDes(pieces[constants[19]], pieces[constants[21]]);
        // Slots 5, 6 and 12 use the XOR decoder instead of a cipher, so each slot's decoder has to
        // stay paired with how its piece was produced.
        decoded[constants[13]] = decodeXor(pieces[constants[23]], pieces[constants[25]]);
        decoded[constants[15]] = decodeXor(pieces[constants[27]], pieces[constants[29]]);
        decoded[constants[17]] = decryptDefault(pieces[constants[30]], pieces[constants[31]]);
        decoded[constants[19]] = decryptDes(pieces[constants[32]], pieces[constants[33]]);
        decoded[constants[21]] = decryptAes(pieces[constants[34]], pieces[constants[35]]);
        decoded[constants[23]] = decryptAes(pieces[constants[36]], pieces[constants[37]]);
        decoded[constants[25]] = decryptDes(pieces[constants[38]], pieces[constants[39]]);
        decoded[constants[27]] = decodeXor(pieces[constants[40]], pieces[constants[41]]);
        decoded[constants[29]] = decryptAes(pieces[constants[42]], "");
        decoded[constants[30]] = decryptDefault("", "");
        decoded[constants[31]] = decryptDes("", "");
        decoded[constants[32]] = decryptDes("", "");
        decoded[constants[33]] = decryptDes("", "");
        decoded[constants[34]] = decryptAes("", "");
        decoded[constants[35]] = decryptDes("", "");
        decoded[constants[36]] = decodeXor("", "");
        decoded[constants[37]] = decryptAes("", "");
        decoded[constants[38]] = decodeXor("", "");
        decoded[constants[39]] = decodeXor("", "");
        decoded[constants[40]] = decryptDefault("", "");
        decoded[constants[41]] = decryptAes("", "");
        decoded[constants[42]] = decodeXor("", "");
        decoded[constants[43]] = decryptDes("", "");
        decoded[constants[44]] = decryptDefault("", "");
        decoded[constants[45]] = decryptDefault("", "");
        decoded[constants[46]] = decryptDes("", "");
        decoded[constants[47]] = decodeXor("", "");
        decoded[constants[48]] = decryptDefault("", "");
        decoded[constants[49]] = decryptAes("", "");
        decoded[constants[50]] = decryptDefault("", "");
        decoded[constants[51]] = decodeXor("", "");
        decoded[constants[52]] = decodeXor("", "");
        decoded[constants[53]] = decryptAes("", "");
        decoded[constants[54]] = decryptAes("", "");
        decoded[constants[55]] = decryptDefault("", "");
        decoded[constants[56]] = decryptDes("", "");
        decoded[constants[57]] = decodeXor("", "");
        decoded[constants[58]] = decryptDefault("", "");
        decoded[constants[59]] = decryptAes("", "");
        decoded[constants[60]] = decodeXor("", "");
        decoded[constants[61]] = decryptAes("", "");
        decoded[constants[0]] = decryptAes("", "");
        // pieces is dropped once every slot is filled, so nothing running after the static
        // initializer can read it.
        pieces = null;
    }

    /**
     * Base64-decodes data, then XORs each character with the secret's characters in a repeating
     * cycle and returns the resulting text.
     */
    private static String decodeXor(String data, String secret) {
        // The decoded bytes are read as UTF-8 before the XOR, so the key is applied to characters,
        // not to raw bytes.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] secretChars = secret.toCharArray();
        // The key position and the data position both start at constants[4] = 0 and advance
        // together on each loop pass.
        int keyIndex = constants[4];
        char[] dataChars = data.toCharArray();
        int length = dataChars.length;
        int i = constants[4];
        while (isLess(i, length)) {
            char ch = dataChars[i];
            // Key characters repeat: with a two-character secret, data characters 0, 1, 2 and 3
            // are XORed with key characters 0, 1, 0 and 1.
            stringBuilder.append((char) (ch ^ secretChars[keyIndex % secretChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (((0x1B ^ 0x38) << " ".length() & ~((0x30 ^ 0x13) << " ".length())) >= ((0x5F ^ 0x5A) << " ".length() & ~((0x46 ^ 0x43) << " ".length()))) continue;
            return null;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Builds all 63 entries from small arithmetic. For example, constants[21] = ((0x70 ^ 0x67) <<
     * 1) ^ (0x46 ^ 0x61) = (23 << 1) ^ 39 = 46 ^ 39 = 9. Entries 3, 5, 6, 8, 10, 12, 14, 16, 18,
     * 20, 22, 24, 26 and 28 are large negative values matched against the case labels in init. The
     * rest are small values: -1, 0, and indices up to 47.
     */
    private static void initConstants() {
        constants = new int[63];
        // (0x1F ^ 8) << 1 = 23 << 1 = 46. It is the argument given to indexOf in init and the
        // decoded slot copied into bootstrapNames[0].
        constants[0] = (0x1F ^ 8) << " ".length();
        constants[1] = " ".length();
        // -1, the starting value of versionIndex, which sends init to its default branch.
        constants[2] = -" ".length();
        constants[3] = -((48308043 + 172087270 - 65494800 + 382016156 << " ".length()) + (17066067 + 18042213 - -21175413 + 1557294 << "   ".length()) - (646423 + 5524914 - 2986943 + 5099619 << ("   ".length() << " ".length())) + (26297520 + 7831173 - 15967525 + 19348473 << (" ".length() << " ".length())));
        // 0x92 ^ 0xBF = 0x2D and 0x3F ^ 0x12 = 0x2D, so the entry is 0x2D & ~0x2D = 0.
        constants[4] = (0x92 ^ 0xBF) & ~(0x3F ^ 0x12);
        // 356422304 + 538257781 - 687804124 + 949547004 = 1156422965, so this entry is the
        // negative case label checked before versionIndex becomes 1.
        constants[5] = -(356422304 + 538257781 - 687804124 + 949547004);
        constants[6] = -(399361031 + 976483174 - 439088102 + 219666861);
        // 1 << 1 = 2. It serves as Cipher.DECRYPT_MODE in the decrypt helpers, as the largest
        // method kind in bootstrap, and as the Main index in bootstrapClasses.
        constants[7] = " ".length() << " ".length();
        constants[8] = -(11308106 + 11470875 - 11557058 + 873458 + (12017847 + 73480108 - 1399500 + 20190246 << " ".length()) - -(967968 + 147789652 - 148158003 + 148991431) + (12220282 + 5600382 - 9228107 + 3690714 << ("   ".length() << " ".length())));
        // 3 is the length of bootstrapClasses and the index of the kind part in a split
        // descriptor.
        constants[9] = "   ".length();
        constants[10] = -(288368521 + 331126804 - -156602769 + 278090409 + (7801991 + 341718276 - 143425329 + 209881209) - (94054564 + 212325124 - 174307739 + 623038896) + (185473401 + 394165444 - 203863927 + 65564451));
        constants[11] = " ".length() << (" ".length() << " ".length());
        constants[12] = -(387704997 + 1316559634 - 251857162 + 44817368);
        constants[13] = 0x40 ^ 0x45;
        constants[14] = -(295143129 + 229736961 - 483170956 + 514151393 + (2111874 + 192666247 - 74284932 + 127057774 << (" ".length() << " ".length())) - (10377198 + 30244112 - 40528202 + 33393151 << (" ".length() << " ".length())) + (60978353 + 31474179 - 44770315 + 37393486));
        constants[15] = "   ".length() << " ".length();
        constants[16] = -(136211372 + 1228843640 - 69080409 + 201190652);
        constants[17] = 0x6E ^ 0x69;
        constants[18] = -((224960289 + 102180341 - 153975977 + 349817710 << " ".length()) + (30239600 + 15263825 - 18851832 + 10716986 << "   ".length()) - (13166971 + 447596 - 3304232 + 6490460 << (" ".length() << " ".length())) + (85879329 + 9435212 - 61500718 + 75898820 << " ".length()));
        // 1 << 3 = 8, the DES key length in decryptDes and the versionIndex for the v1_13_R1
        // branch.
        constants[19] = " ".length() << "   ".length();
        constants[20] = -(349245035 + 370109723 - -181710444 + 596070261);
        constants[21] = (0x70 ^ 0x67) << " ".length() ^ (0x46 ^ 0x61);
        constants[22] = -(624222510 + 316334308 - 545522026 + 817815567 + (23474768 + 42284494 - 58399309 + 38045158 << (" ".length() << (" ".length() << " ".length()))) - (1107284368 + 795397064 - 1536382062 + 1025007797) + (247199451 + 755269624 - 64880295 + 11491925));
        constants[23] = (0x96 ^ 0x93) << " ".length();
        constants[24] = -(809164997 + 414719860 - 936534744 + 1209725769);
        constants[25] = 30 + 116 - 115 + 128 ^ (0x79 ^ 0x5C) << (" ".length() << " ".length());
        constants[26] = -(1305989302 + 215161325 - 898740274 + 874635738);
        constants[27] = "   ".length() << (" ".length() << " ".length());
        constants[28] = -(797558731 + 92211634 - -535417544 + 71858181);
        constants[29] = (0x86 ^ 0xBB) << " ".length() ^ (0x55 ^ 0x22);
        constants[30] = (0x70 ^ 0x77) << " ".length();
        constants[31] = 0x9E ^ 0x91;
        constants[32] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        // ((0x92 ^ 0x95) << 1) ^ (0x80 ^ 0x9F) = 14 ^ 31 = 17, the size of bootstrapNames.
        constants[33] = (0x92 ^ 0x95) << " ".length() ^ (0x80 ^ 0x9F);
        constants[34] = (83 + 85 - 69 + 60 ^ (0x4E ^ 5) << " ".length()) << " ".length();
        constants[35] = 0x21 ^ 0x4C ^ (0x34 ^ 0xB) << " ".length();
        constants[36] = (0x16 ^ 0x13) << (" ".length() << " ".length());
        constants[37] = 0x45 ^ 0x50;
        constants[38] = (0x8A ^ 0xC3 ^ (0x19 ^ 0x38) << " ".length()) << " ".length();
        constants[39] = 0x1A ^ 0xD;
        constants[40] = "   ".length() << "   ".length();
        constants[41] = 0x45 ^ 0x5C;
        constants[42] = (0x1A ^ 0x17) << " ".length();
        constants[43] = 0x37 ^ 0x2C;
        // ((27 << 2) ^ 107) << 2 = (108 ^ 107) << 2 = 7 << 2 = 28, the decoded slot printed in
        // init's default branch.
        constants[44] = ((0x34 ^ 0x2F) << (" ".length() << " ".length()) ^ (0x2D ^ 0x46)) << (" ".length() << " ".length());
        // (45 << 2) ^ (148 + 1 - 138 + 158) = 180 ^ 169 = 29, the decoded slot holding the
        // separator bootstrap splits on.
        constants[45] = (0x3D ^ 0x10) << (" ".length() << " ".length()) ^ 148 + 1 - 138 + 158;
        constants[46] = (96 + 84 - 142 + 115 ^ (0xD3 ^ 0x98) << " ".length()) << " ".length();
        constants[47] = 118 + 10 - 20 + 37 ^ (7 ^ 0x40) << " ".length();
        constants[48] = " ".length() << (" ".length() << " ".length() ^ (0x19 ^ 0x1E));
        constants[49] = "   ".length() << " ".length() ^ (0x51 ^ 0x76);
        constants[50] = (0x80 ^ 0xC1 ^ (0x3C ^ 0x39) << (" ".length() << (" ".length() << " ".length()))) << " ".length();
        constants[51] = 0x90 ^ 0xB3;
        constants[52] = (0x65 ^ 0x6C) << (" ".length() << " ".length());
        constants[53] = (0x5C ^ 0x6F) << " ".length() ^ (0x53 ^ 0x10);
        constants[54] = (0x55 ^ 0x4A ^ "   ".length() << (" ".length() << " ".length())) << " ".length();
        constants[55] = (0xF8 ^ 0xAB) << " ".length() ^ 75 + 127 - 95 + 22;
        constants[56] = (0xFC ^ 0xC3 ^ (0xBD ^ 0xA0) << " ".length()) << "   ".length();
        constants[57] = 0xBE ^ 0x97;
        constants[58] = (0xC6 ^ 0xAF ^ (0x9F ^ 0x80) << (" ".length() << " ".length())) << " ".length();
        constants[59] = 0x2C ^ 7;
        constants[60] = (0x3C ^ 0x37) << (" ".length() << " ".length());
        constants[61] = 0x2C ^ 1;
        // (33 << 1) ^ 109 = 66 ^ 109 = 47, the length of decoded.
        constants[62] = (0x9D ^ 0xBC) << " ".length() ^ (0x36 ^ 0x5B);
    }

    /**
     * Slot 0 wrapper. It calls its linked target with a Package and returns the String produced;
     * in init it is the outermost step applied to the server object's package.
     */
    private static String packageName(Package arg) {
        // The slot is read first so that every call after the first reuses the cached call site
        // without running bootstrap again.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Linking runs bootstrap with this class's Lookup, a name and the exact type
                // (Package)String. keep stores the result unless another thread stored one first.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packageNameType()), null);
            } catch (LinkageError e2) {
                // A linkage failure is stored as well, so each later call rethrows the same error
                // instead of retrying the link.
                linkage = Linkage.keep(0, null, e2);
            }
        }
        try {
            // get either rethrows a cached LinkageError or returns the CallSite.
            CallSite site = (CallSite) linkage.get();
            // invokeExact needs the static types at this call to match (Package)String exactly.
            // Changing the cast or the argument type here would raise WrongMethodTypeException.
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            // pass0 rethrows any Throwable unchanged, checked ones included. The throw keyword
            // only satisfies the compiler, because pass0 never returns.
            throw Linkage.pass0(t);
        }
    }

    /**
     * Finds this class's static bootstrap method with type (Lookup, String, MethodType)CallSite
     * and caches the handle in slot 1. Every wrapper calls it while linking its own slot.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(EntityNMSManager.class, "", bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e2) {
                // A reflective failure is turned into the matching LinkageError by
                // Linkage.failure, so it can be cached like the other errors.
                linkage = Linkage.keep(1, null, Linkage.failure(e2));
            } catch (LinkageError e3) {
                linkage = Linkage.keep(1, null, e3);
            }
        }
        // A cached failure is rethrown here, so every wrapper that still needs linking fails with
        // the same error object.
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match bootstrap's parameter list and return type, otherwise the findStatic lookup in
     * bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type for slot 0: one Package in, a String out.
     */
    private static MethodType packageNameType() {
        return MethodType.methodType(String.class, new Class<?>[] { Package.class });
    }

    /**
     * Slot 2 wrapper. It takes a Class and returns the Package its linked target yields; in init
     * its input comes from objectClass.
     */
    private static Package classPackage(Class arg) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classPackageType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(2, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Package) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (Class)Package, the exact type the slot 2 target must have.
     */
    private static MethodType classPackageType() {
        return MethodType.methodType(Package.class, new Class<?>[] { Class.class });
    }

    /**
     * Slot 3 wrapper. It maps the server object to a Class through its linked target, and the
     * result feeds classPackage.
     */
    private static Class objectClass(Object arg) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectClassType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(3, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Class) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (Object)Class. The parameter is Object, so any Server implementation can be passed without a
     * cast.
     */
    private static MethodType objectClassType() {
        return MethodType.methodType(Class.class, new Class<?>[] { Object.class });
    }

    /**
     * Slot 4 wrapper. It takes no arguments and returns a Server from its linked target; it is the
     * first call init makes.
     */
    private static Server getServer() {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", serverType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(4, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Server) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * ()Server, shared by slot 4 and slot 166. Both slots link separately, each on its first use.
     */
    private static MethodType serverType() {
        return MethodType.methodType(Server.class, new Class<?>[0]);
    }

    /**
     * Slot 5 wrapper. It takes the package text and a position, and its String result is what init
     * keeps as version.
     */
    private static String substring(String arg, int i) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(5, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg, i);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (String,int)String, the exact type the slot 5 target must have.
     */
    private static MethodType substringType() {
        return MethodType.methodType(String.class, new Class<?>[] { String.class, int.class });
    }

    /**
     * Slot 6 wrapper. It returns an int for the package text and constants[0], and init adds one
     * to it before calling substring.
     */
    private static int indexOf(String arg, int i) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexOfType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(6, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(arg, i);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (String,int)int. indexOf and substring share a parameter list but differ in return type, so
     * they each need their own slot.
     */
    private static MethodType indexOfType() {
        return MethodType.methodType(int.class, new Class<?>[] { String.class, int.class });
    }

    /**
     * Slot 7 wrapper. It produces the int that init's first switch dispatches on.
     */
    private static int hashCodeOf6(String s) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(7, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (String)int, shared by the selector slot 7 and the fourteen guard hash slots 11, 15, 19 and
     * so on up to 63.
     */
    private static MethodType hashCodeType() {
        return MethodType.methodType(int.class, new Class<?>[] { String.class });
    }

    /**
     * Slot 8 wrapper. For the -1497224837 case it compares the boxed constants[12] with the boxed
     * second hash and returns the boolean the case guard uses.
     */
    private static boolean equalsBoxed7(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(8, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (Integer,Object)boolean, shared by all fourteen guard comparisons. The first parameter is
     * Integer because that argument always comes from a box wrapper.
     */
    private static MethodType equalsType() {
        return MethodType.methodType(boolean.class, new Class<?>[] { Integer.class, Object.class });
    }

    /**
     * Slot 9 wrapper. It boxes constants[12], the left side of the slot 8 comparison.
     */
    private static Integer boxInt8(int v) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(9, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (int)Integer, used by every box wrapper. Both sides of a guard are boxed, so the comparison
     * receives two objects.
     */
    private static MethodType boxType() {
        return MethodType.methodType(Integer.class, new Class<?>[] { int.class });
    }

    /**
     * Slot 10 wrapper. It boxes the hash from slot 11 as the right side of the slot 8 comparison.
     */
    private static Integer boxInt9(int v) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(10, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 11 wrapper. It hashes versionKey again for the -1497224837 guard, separately from the
     * selector slot 7.
     */
    private static int hashCodeOf10(String s) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(11, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 12 wrapper. It is the guard comparison for the -1497195046 case, between constants[14]
     * and the hash from slot 15; true lets versionIndex become 6.
     */
    private static boolean equalsBoxed11(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(12, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 13 wrapper. It boxes constants[14] as the left side of the slot 12 comparison.
     */
    private static Integer boxInt12(int v) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(13, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 14 wrapper. It boxes the slot 15 hash as the right side of the slot 12 comparison.
     */
    private static Integer boxInt13(int v) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(14, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 15 wrapper. It computes the second hash of versionKey for the -1497195046 guard.
     */
    private static int hashCodeOf14(String s) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(15, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 16 wrapper. It is the guard for -1497165255, comparing the boxed constants[16] with the
     * boxed slot 19 hash; true lets versionIndex become 7.
     */
    private static boolean equalsBoxed15(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(16, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 17 wrapper. It boxes constants[16], the left side of the slot 16 comparison.
     */
    private static Integer boxInt16(int v) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(17, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 18 wrapper. It boxes the slot 19 hash, the right side of the slot 16 comparison.
     */
    private static Integer boxInt17(int v) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(18, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 19 wrapper. It computes the hash of versionKey for the -1497165255 guard.
     */
    private static int hashCodeOf18(String s) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(19, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 20 wrapper. It is the guard for -1497135464 using constants[18]; true leads to
     * versionIndex 8.
     */
    private static boolean equalsBoxed19(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(20, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 21 wrapper. It boxes constants[18] for the slot 20 comparison.
     */
    private static Integer boxInt20(int v) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(21, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 22 wrapper. It boxes the slot 23 hash for the slot 20 comparison.
     */
    private static Integer boxInt21(int v) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(22, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 23 wrapper. It computes the hash of versionKey for the -1497135464 guard.
     */
    private static int hashCodeOf22(String s) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(23, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 24 wrapper. It is the guard for -1497135463 using constants[20]; true leads to
     * versionIndex 9.
     */
    private static boolean equalsBoxed23(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(24, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 25 wrapper. It boxes constants[20], which totals -1497135463, for the slot 24
     * comparison.
     */
    private static Integer boxInt24(int v) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(25, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 26 wrapper. It boxes the slot 27 hash for the slot 24 comparison.
     */
    private static Integer boxInt25(int v) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(26, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 27 wrapper. It computes the hash of versionKey for the -1497135463 guard.
     */
    private static int hashCodeOf26(String s) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(27, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 28 wrapper. It is the guard for -1497105673 using constants[22]; true leads to
     * versionIndex 10.
     */
    private static boolean equalsBoxed27(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(28, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 29 wrapper. It boxes constants[22] for the slot 28 comparison.
     */
    private static Integer boxInt28(int v) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(29, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 30 wrapper. It boxes the slot 31 hash for the slot 28 comparison.
     */
    private static Integer boxInt29(int v) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(30, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 31 wrapper. It computes the hash of versionKey for the -1497105673 guard.
     */
    private static int hashCodeOf30(String s) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(31, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 32 wrapper. It is the guard for -1497075882 using constants[24]; true leads to
     * versionIndex 11.
     */
    private static boolean equalsBoxed31(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(32, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 33 wrapper. It boxes constants[24] for the slot 32 comparison.
     */
    private static Integer boxInt32(int v) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(33, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 34 wrapper. It boxes the slot 35 hash for the slot 32 comparison.
     */
    private static Integer boxInt33(int v) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(34, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 35 wrapper. It computes the hash of versionKey for the -1497075882 guard.
     */
    private static int hashCodeOf34(String s) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(35, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 36 wrapper. It is the guard for -1497046091 using constants[26]; true leads to
     * versionIndex 12.
     */
    private static boolean equalsBoxed35(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(36, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 37 wrapper. It boxes constants[26] for the slot 36 comparison.
     */
    private static Integer boxInt36(int v) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(37, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 38 wrapper. It boxes the slot 39 hash for the slot 36 comparison.
     */
    private static Integer boxInt37(int v) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(38, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 39 wrapper. It computes the hash of versionKey for the -1497046091 guard.
     */
    private static int hashCodeOf38(String s) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(39, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 40 wrapper. It is the guard for -1497046090 using constants[28]; true leads to
     * versionIndex 13.
     */
    private static boolean equalsBoxed39(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(40, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 41 wrapper. It boxes constants[28] for the slot 40 comparison.
     */
    private static Integer boxInt40(int v) {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(41, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 42 wrapper. It boxes the slot 43 hash for the slot 40 comparison.
     */
    private static Integer boxInt41(int v) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(42, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 43 wrapper. It computes the hash of versionKey for the -1497046090 guard.
     */
    private static int hashCodeOf42(String s) {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(43, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 44 wrapper. It is the guard for -1156422966 using constants[3]; true leads to
     * versionIndex 0.
     */
    private static boolean equalsBoxed43(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(44, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 45 wrapper. It boxes constants[3] for the slot 44 comparison.
     */
    private static Integer boxInt44(int v) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(45, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 46 wrapper. It boxes the slot 47 hash for the slot 44 comparison.
     */
    private static Integer boxInt45(int v) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(46, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 47 wrapper. It computes the hash of versionKey for the -1156422966 guard.
     */
    private static int hashCodeOf46(String s) {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(47, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 48 wrapper. It is the guard for -1156422965 using constants[5]; true leads to
     * versionIndex 1.
     */
    private static boolean equalsBoxed47(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(48, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 49 wrapper. It boxes constants[5], which equals -1156422965, for the slot 48
     * comparison.
     */
    private static Integer boxInt48(int v) {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(49, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 50 wrapper. It boxes the slot 51 hash for the slot 48 comparison.
     */
    private static Integer boxInt49(int v) {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(50, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 51 wrapper. It computes the hash of versionKey for the -1156422965 guard.
     */
    private static int hashCodeOf50(String s) {
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(51, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 52 wrapper. It is the guard for -1156422964 using constants[6]; true leads to
     * versionIndex 2.
     */
    private static boolean equalsBoxed51(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(52, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 53 wrapper. It boxes constants[6] for the slot 52 comparison.
     */
    private static Integer boxInt52(int v) {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(53, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 54 wrapper. It boxes the slot 55 hash for the slot 52 comparison.
     */
    private static Integer boxInt53(int v) {
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(54, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 55 wrapper. It computes the hash of versionKey for the -1156422964 guard.
     */
    private static int hashCodeOf54(String s) {
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(55, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 56 wrapper. It is the guard for -1156393175 using constants[8]; true leads to
     * versionIndex 3.
     */
    private static boolean equalsBoxed55(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(56, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 57 wrapper. It boxes constants[8] for the slot 56 comparison.
     */
    private static Integer boxInt56(int v) {
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(57, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 58 wrapper. It boxes the slot 59 hash for the slot 56 comparison.
     */
    private static Integer boxInt57(int v) {
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(58, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 59 wrapper. It computes the hash of versionKey for the -1156393175 guard.
     */
    private static int hashCodeOf58(String s) {
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(59, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 60 wrapper. It is the guard for -1156393174 using constants[10]; true leads to
     * versionIndex 4.
     */
    private static boolean equalsBoxed59(Integer left, Object right) {
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(60, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (boolean) site.getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 61 wrapper. It boxes constants[10] for the slot 60 comparison.
     */
    private static Integer boxInt60(int v) {
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(61, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 62 wrapper. It boxes the slot 63 hash for the slot 60 comparison.
     */
    private static Integer boxInt61(int v) {
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(62, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Integer) site.getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 63 wrapper, the last guard slot. It computes the hash of versionKey for the -1156393174
     * guard.
     */
    private static int hashCodeOf62(String s) {
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hashCodeType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(63, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (int) site.getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 64 wrapper. It receives the v1_8_R1 instance from branch 0 and returns nothing. All
     * fourteen activate wrappers share activateType but keep separate slots, so each links on its
     * own first use.
     */
    private static void activateVersion63(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(64, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (EntityVersion)void, the exact type every activate slot must link to.
     */
    private static MethodType activateType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { EntityVersion.class });
    }

    /**
     * Slot 65 wrapper. It passes branch 0's finished message and the stream to its linked target.
     */
    private static void printLine64(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(65, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (PrintStream,String)void, shared by the fifteen print wrappers, including the one in the
     * default branch.
     */
    private static MethodType printLineType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { PrintStream.class, String.class });
    }

    /**
     * Slot 66 wrapper. It supplies the PrintStream for branch 0; its empty parameter list means
     * the target takes no receiver.
     */
    private static PrintStream systemOut65() {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(66, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * ()PrintStream, the type a static getter of a PrintStream field has.
     */
    private static MethodType systemOutType() {
        return MethodType.methodType(PrintStream.class, new Class<?>[0]);
    }

    /**
     * Slot 67 wrapper. It turns branch 0's finished builder into the String that printLine64
     * prints.
     */
    private static String builderToString66(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(67, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (StringBuilder)String, shared by the fourteen builderToString wrappers.
     */
    private static MethodType builderToStringType() {
        return MethodType.methodType(String.class, new Class<?>[] { StringBuilder.class });
    }

    /**
     * Slot 68 wrapper. It is branch 0's last append, adding decoded[1] after the version, and its
     * result is what builderToString66 receives.
     */
    private static StringBuilder appendText67(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(68, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (StringBuilder,String)StringBuilder, shared by all 42 append wrappers. Returning the builder
     * is what lets the appends nest inside one another.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { StringBuilder.class, String.class });
    }

    /**
     * Slot 69 wrapper. It is branch 0's middle append, adding the version text after decoded[0].
     */
    private static StringBuilder appendText68(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(69, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 70 wrapper. It is branch 0's first append, adding decoded[0] to the new, empty builder.
     */
    private static StringBuilder appendText69(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(70, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 71 wrapper. It receives the v1_8_R2 instance from branch 1.
     */
    private static void activateVersion70(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(71, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 72 wrapper. It prints branch 1's message.
     */
    private static void printLine71(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(72, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(72, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 73 wrapper. It supplies branch 1's output stream.
     */
    private static PrintStream systemOut72() {
        Linkage linkage = Linkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(73, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(73, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 74 wrapper. It converts branch 1's builder to its printed String.
     */
    private static String builderToString73(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(74, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(74, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 75 wrapper. It is branch 1's last append, adding decoded[3].
     */
    private static StringBuilder appendText74(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(75, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(75, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 76 wrapper. It is branch 1's middle append, adding the version text.
     */
    private static StringBuilder appendText75(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(76, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(76, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 77 wrapper. It is branch 1's first append, adding decoded[2] to the fresh builder.
     */
    private static StringBuilder appendText76(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(77, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(77, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 78 wrapper. It receives the v1_8_R3 instance from branch 2.
     */
    private static void activateVersion77(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(78, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(78, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 79 wrapper. It prints branch 2's message.
     */
    private static void printLine78(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(79, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(79, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 80 wrapper. It supplies branch 2's output stream.
     */
    private static PrintStream systemOut79() {
        Linkage linkage = Linkage.cells.get(80);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(80, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(80, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 81 wrapper. It converts branch 2's builder to its printed String.
     */
    private static String builderToString80(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(81);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(81, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(81, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 82 wrapper. It is branch 2's last append, adding decoded[5].
     */
    private static StringBuilder appendText81(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(82);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(82, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(82, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 83 wrapper. It is branch 2's middle append, adding the version text.
     */
    private static StringBuilder appendText82(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(83);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(83, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(83, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 84 wrapper. It is branch 2's first append, adding decoded[4].
     */
    private static StringBuilder appendText83(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(84);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(84, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(84, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 85 wrapper. It receives the v1_9_R1 instance from branch 3.
     */
    private static void activateVersion84(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(85);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(85, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(85, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 86 wrapper. It prints branch 3's message.
     */
    private static void printLine85(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(86);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(86, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(86, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 87 wrapper. It supplies branch 3's output stream.
     */
    private static PrintStream systemOut86() {
        Linkage linkage = Linkage.cells.get(87);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(87, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(87, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 88 wrapper. It converts branch 3's builder to its printed String.
     */
    private static String builderToString87(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(88);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(88, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(88, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 89 wrapper. It is branch 3's last append, adding decoded[7].
     */
    private static StringBuilder appendText88(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(89);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(89, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(89, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 90 wrapper. It is branch 3's middle append, adding the version text.
     */
    private static StringBuilder appendText89(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(90);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(90, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(90, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 91 wrapper. It is branch 3's first append, adding decoded[6].
     */
    private static StringBuilder appendText90(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(91);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(91, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(91, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 92 wrapper. It receives the v1_9_R2 instance from branch 4.
     */
    private static void activateVersion91(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(92);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(92, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(92, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 93 wrapper. It prints branch 4's message.
     */
    private static void printLine92(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(93);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(93, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(93, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 94 wrapper. It supplies branch 4's output stream.
     */
    private static PrintStream systemOut93() {
        Linkage linkage = Linkage.cells.get(94);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(94, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(94, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 95 wrapper. It converts branch 4's builder to its printed String.
     */
    private static String builderToString94(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(95);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(95, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(95, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 96 wrapper. It is branch 4's last append, adding decoded[9].
     */
    private static StringBuilder appendText95(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(96);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(96, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(96, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 97 wrapper. It is branch 4's middle append, adding the version text.
     */
    private static StringBuilder appendText96(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(97);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(97, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(97, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 98 wrapper. It is branch 4's first append, adding decoded[8].
     */
    private static StringBuilder appendText97(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(98);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(98, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(98, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 99 wrapper. It receives the v1_10_R1 instance from branch 5.
     */
    private static void activateVersion98(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(99);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(99, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(99, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 100 wrapper. It prints branch 5's message.
     */
    private static void printLine99(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(100);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(100, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(100, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 101 wrapper. It supplies branch 5's output stream.
     */
    private static PrintStream systemOut100() {
        Linkage linkage = Linkage.cells.get(101);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(101, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(101, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 102 wrapper. It converts branch 5's builder to its printed String.
     */
    private static String builderToString101(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(102);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(102, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(102, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 103 wrapper. It is branch 5's last append, adding decoded[11].
     */
    private static StringBuilder appendText102(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(103);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(103, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(103, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 104 wrapper. It is branch 5's middle append, adding the version text.
     */
    private static StringBuilder appendText103(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(104);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(104, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(104, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 105 wrapper. It is branch 5's first append, adding decoded[10].
     */
    private static StringBuilder appendText104(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(105);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(105, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(105, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 106 wrapper. It receives the v1_11_R1 instance from branch 6.
     */
    private static void activateVersion105(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(106);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(106, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(106, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 107 wrapper. It prints branch 6's message.
     */
    private static void printLine106(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(107);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(107, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(107, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 108 wrapper. It supplies branch 6's output stream.
     */
    private static PrintStream systemOut107() {
        Linkage linkage = Linkage.cells.get(108);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(108, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(108, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 109 wrapper. It converts branch 6's builder to its printed String.
     */
    private static String builderToString108(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(109);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(109, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(109, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 110 wrapper. It is branch 6's last append, adding decoded[13].
     */
    private static StringBuilder appendText109(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(110);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(110, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(110, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 111 wrapper. It is branch 6's middle append, adding the version text.
     */
    private static StringBuilder appendText110(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(111);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(111, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 112 wrapper. It is branch 6's first append, adding decoded[12].
     */
    private static StringBuilder appendText111(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(112);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(112, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 113 wrapper. It receives the v1_12_R1 instance from branch 7.
     */
    private static void activateVersion112(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(113);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(113, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 114 wrapper. It prints branch 7's message.
     */
    private static void printLine113(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(114);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(114, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 115 wrapper. It supplies branch 7's output stream.
     */
    private static PrintStream systemOut114() {
        Linkage linkage = Linkage.cells.get(115);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(115, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 116 wrapper. It converts branch 7's builder to its printed String.
     */
    private static String builderToString115(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(116);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(116, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(116, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 117 wrapper. It is branch 7's last append, adding decoded[15].
     */
    private static StringBuilder appendText116(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(117);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(117, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(117, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 118 wrapper. It is branch 7's middle append, adding the version text.
     */
    private static StringBuilder appendText117(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(118);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(118, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(118, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 119 wrapper. It is branch 7's first append, adding decoded[14].
     */
    private static StringBuilder appendText118(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(119);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(119, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(119, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 120 wrapper. It receives the v1_13_R1 instance from branch 8.
     */
    private static void activateVersion119(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(120);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(120, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(120, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 121 wrapper. It prints branch 8's message.
     */
    private static void printLine120(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(121);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(121, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(121, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 122 wrapper. It supplies branch 8's output stream.
     */
    private static PrintStream systemOut121() {
        Linkage linkage = Linkage.cells.get(122);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(122, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(122, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 123 wrapper. It converts branch 8's builder to its printed String.
     */
    private static String builderToString122(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(123);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(123, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(123, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 124 wrapper. It is branch 8's last append, adding decoded[17].
     */
    private static StringBuilder appendText123(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(124);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(124, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(124, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 125 wrapper. It is branch 8's middle append, adding the version text.
     */
    private static StringBuilder appendText124(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(125);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(125, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(125, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 126 wrapper. It is branch 8's first append, adding decoded[16].
     */
    private static StringBuilder appendText125(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(126);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(126, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(126, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 127 wrapper. It receives the v1_13_R2 instance from branch 9.
     */
    private static void activateVersion126(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(127);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(127, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(127, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 128 wrapper. It prints branch 9's message.
     */
    private static void printLine127(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(128);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(128, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(128, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 129 wrapper. It supplies branch 9's output stream.
     */
    private static PrintStream systemOut128() {
        Linkage linkage = Linkage.cells.get(129);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(129, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(129, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 130 wrapper. It converts branch 9's builder to its printed String.
     */
    private static String builderToString129(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(130);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(130, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(130, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 131 wrapper. It is branch 9's last append, adding decoded[19].
     */
    private static StringBuilder appendText130(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(131);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(131, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(131, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 132 wrapper. It is branch 9's middle append, adding the version text.
     */
    private static StringBuilder appendText131(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(132);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(132, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(132, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 133 wrapper. It is branch 9's first append, adding decoded[18].
     */
    private static StringBuilder appendText132(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(133);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(133, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(133, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 134 wrapper. It receives the v1_14_R1 instance from branch 10.
     */
    private static void activateVersion133(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(134);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(134, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(134, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 135 wrapper. It prints branch 10's message.
     */
    private static void printLine134(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(135);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(135, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(135, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 136 wrapper. It supplies branch 10's output stream.
     */
    private static PrintStream systemOut135() {
        Linkage linkage = Linkage.cells.get(136);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(136, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(136, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 137 wrapper. It converts branch 10's builder to its printed String.
     */
    private static String builderToString136(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(137);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(137, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(137, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 138 wrapper. It is branch 10's last append, adding decoded[21].
     */
    private static StringBuilder appendText137(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(138);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(138, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(138, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 139 wrapper. It is branch 10's middle append, adding the version text.
     */
    private static StringBuilder appendText138(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(139);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(139, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(139, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 140 wrapper. It is branch 10's first append, adding decoded[20].
     */
    private static StringBuilder appendText139(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(140);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(140, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(140, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 141 wrapper. It receives the v1_15_R1 instance from branch 11.
     */
    private static void activateVersion140(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(141);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(141, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(141, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 142 wrapper. It prints branch 11's message.
     */
    private static void printLine141(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(142);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(142, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(142, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 143 wrapper. It supplies branch 11's output stream.
     */
    private static PrintStream systemOut142() {
        Linkage linkage = Linkage.cells.get(143);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(143, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(143, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 144 wrapper. It converts branch 11's builder to its printed String.
     */
    private static String builderToString143(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(144);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(144, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(144, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 145 wrapper. It is branch 11's last append, adding decoded[23].
     */
    private static StringBuilder appendText144(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(145);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(145, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(145, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 146 wrapper. It is branch 11's middle append, adding the version text.
     */
    private static StringBuilder appendText145(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(146);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(146, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(146, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 147 wrapper. It is branch 11's first append, adding decoded[22].
     */
    private static StringBuilder appendText146(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(147);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(147, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(147, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 148 wrapper. It receives the v1_16_R1 instance from branch 12.
     */
    private static void activateVersion147(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(148);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(148, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(148, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 149 wrapper. It prints branch 12's message.
     */
    private static void printLine148(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(149);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(149, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(149, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 150 wrapper. It supplies branch 12's output stream.
     */
    private static PrintStream systemOut149() {
        Linkage linkage = Linkage.cells.get(150);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(150, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(150, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 151 wrapper. It converts branch 12's builder to its printed String.
     */
    private static String builderToString150(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(151);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(151, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(151, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 152 wrapper. It is branch 12's last append, adding decoded[25].
     */
    private static StringBuilder appendText151(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(152);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(152, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(152, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 153 wrapper. It is branch 12's middle append, adding the version text.
     */
    private static StringBuilder appendText152(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(153);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(153, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(153, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 154 wrapper. It is branch 12's first append, adding decoded[24].
     */
    private static StringBuilder appendText153(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(154);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(154, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(154, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 155 wrapper. It receives the v1_16_R2 instance from branch 13, the last version branch.
     */
    private static void activateVersion154(EntityVersion arg) {
        Linkage linkage = Linkage.cells.get(155);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(155, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", activateType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(155, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 156 wrapper. It prints branch 13's message.
     */
    private static void printLine155(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(156);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(156, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(156, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 157 wrapper. It supplies branch 13's output stream.
     */
    private static PrintStream systemOut156() {
        Linkage linkage = Linkage.cells.get(157);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(157, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(157, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 158 wrapper. It converts branch 13's builder to its printed String.
     */
    private static String builderToString157(StringBuilder arg) {
        Linkage linkage = Linkage.cells.get(158);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(158, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(158, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 159 wrapper. It is branch 13's last append, adding decoded[27].
     */
    private static StringBuilder appendText158(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(159);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(159, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(159, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 160 wrapper. It is branch 13's middle append, adding the version text.
     */
    private static StringBuilder appendText159(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(160);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(160, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(160, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 161 wrapper. It is branch 13's first append, adding decoded[26].
     */
    private static StringBuilder appendText160(StringBuilder arg, String arg2) {
        Linkage linkage = Linkage.cells.get(161);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(161, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(161, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (StringBuilder) site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 162 wrapper. It prints decoded[28] in the default branch, with no version text
     * appended.
     */
    private static void printLine161(PrintStream arg, String arg2) {
        Linkage linkage = Linkage.cells.get(162);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(162, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(162, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 163 wrapper. It supplies the stream for the default branch's message.
     */
    private static PrintStream systemOut162() {
        Linkage linkage = Linkage.cells.get(163);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(163, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", systemOutType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(163, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PrintStream) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 164 wrapper. It passes the plugin manager and the Main instance to its target. init
     * hands it a Main where a Plugin is declared, which compiles only because Main is assignable
     * to Plugin.
     */
    private static void registerPlugin163(PluginManager arg, Plugin arg2) {
        Linkage linkage = Linkage.cells.get(164);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(164, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", registerPluginType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(164, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            site.getTarget().invokeExact(arg, arg2);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (PluginManager,Plugin)void. An instance method on PluginManager linked with kind 2 has
     * exactly this shape, with the manager as its receiver.
     */
    private static MethodType registerPluginType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { PluginManager.class, Plugin.class });
    }

    /**
     * Slot 165 wrapper. It maps the Server from slot 166 to a PluginManager through its linked
     * target.
     */
    private static PluginManager getPluginManager164(Server arg) {
        Linkage linkage = Linkage.cells.get(165);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(165, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginManagerType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(165, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (PluginManager) site.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * (Server)PluginManager, the exact type the slot 165 target must have.
     */
    private static MethodType pluginManagerType() {
        return MethodType.methodType(PluginManager.class, new Class<?>[] { Server.class });
    }

    /**
     * Slot 166 wrapper. It shares serverType with getServer but links through its own slot, so it
     * can resolve to a different entry.
     */
    private static Server getCurrentServer165() {
        Linkage linkage = Linkage.cells.get(166);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(166, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", serverType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(166, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Server) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * Slot 167 wrapper, the highest slot. Linkage.cells therefore needs 168 entries.
     */
    private static Main getMain166() {
        Linkage linkage = Linkage.cells.get(167);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(167, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mainType()), null);
            } catch (LinkageError e2) {
                linkage = Linkage.keep(167, null, e2);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (Main) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass0(t);
        }
    }

    /**
     * ()Main, the type a static getter of a Main field has.
     */
    private static MethodType mainType() {
        return MethodType.methodType(Main.class, new Class<?>[0]);
    }

    // Caches each linked call site (or the linkage error) once per slot.
    private static final class Linkage {

        /**
         * One cell per wrapper slot, 0 to 167. A wrapper with a higher slot would make
         * AtomicReferenceArray.get throw IndexOutOfBoundsException, so the size has to grow with
         * it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(168);
        /**
         * The linked object: a CallSite for the wrappers or a MethodHandle for slot 1. It is null
         * when error is set.
         */
        final Object value;
        /**
         * The failure to rethrow on every get, or null when linking succeeded.
         */
        final LinkageError error;

        /**
         * Holds either a result or an error; keep is the only place in this class that creates
         * one.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only while the cell is still empty, then the method
         * returns whatever the cell holds. When two threads link the same slot at once, both use
         * the winner's entry and the other result is dropped.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again each time, so every caller of that slot sees the
            // same error object.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result before the caller
         * caches it.
         */
        static CallSite site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // A bootstrap returning anything other than a CallSite is rejected, and the
                // ClassCastException is wrapped in BootstrapMethodError below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // args[2] is the requested MethodType. A site whose target type differs, for
                // example (String)int for a (String)String request, is rejected here, so the
                // wrapper's invokeExact does not fail later with a type mismatch.
                if (!(((CallSite) made).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }

                return (CallSite) made;
            } catch (Error e) {
                // Errors such as BootstrapMethodError pass through unchanged. Any other Throwable
                // is wrapped, so a wrapper's catch of LinkageError can cache it.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, calls it,
         * and routes the result through an identity handle of the class in args[2], which converts
         * the value to that type. Failures are treated the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Picks the closest LinkageError for a reflective failure: the cause itself if it already
         * is one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception
         * type. IncompatibleClassChangeError covers anything else.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself, so the stack trace reaches the root failure.
            le.initCause((e.getCause() == null) ? e : e.getCause());
            return le;
        }

        /**
         * The cast to T is erased at run time, so any Throwable, checked or not, is thrown as it
         * is, without being declared or wrapped. The RuntimeException return type exists only so
         * callers can write throw in front of the call.
         */
        static <T extends Throwable> RuntimeException pass0(Throwable t) throws T {
            throw (T) t;
        }
    }
}
