/*
 * Wraps a CryptoEngine built with this object as its first argument and gives it fixed defaults.
 * Each setter, decrypt and finish passes straight through to the engine and rethrows
 * ComponentException as the unchecked WrappedComponentException. Message and progress events are
 * passed on to an optional CryptoListener.
 */
package DalneRio;

/**
 * Wrapper around the crypto engine that forwards its events to a listener
 */
public class CipherWrapper implements MessageListener {

    /**
     * Set by the constructor; if setup fails, the constructor throws and no wrapper exists.
     */
    private CryptoEngine engine = null;
    /**
     * May be null, in which case engine events are dropped.
     */
    private CryptoListener listener = null;

    public CipherWrapper() {
        this(null);
    }

    public CipherWrapper(CryptoListener lsner) {
        this(lsner, null);
    }

    /**
     * A null obj makes this wrapper the engine's second argument. Defaults are applied while
     * configuring is true; a CryptoException raised while setting them is rethrown unchecked.
     */
    public CipherWrapper(CryptoListener lsner, Object obj) {
        listener = lsner;
        try {
            engine = new CryptoEngine(this, ((obj == null) ? this : obj));
            // The defaults are applied with configuring set to true.
            engine.configuring = true;
            engine.setOverwrite(false);
            engine.setAlgorithm(1);
            engine.setCipherMode(0);
            engine.setKeySize(2);
            engine.setUseHex(false);
            // Empty arrays and strings serve as the default key, IV, password, salt and file
            // names.
            engine.setKey(new byte[0]);
            engine.setIV(new byte[0]);
            engine.setPaddingMode(2);
            engine.setInputFile("");
            engine.setKeyPassword(new byte[0]);
            engine.setSalt(new byte[0]);
            engine.setKeyDerivation("KDF2");
            engine.setOutputFormat(2);
            engine.setOutputFile("");
            engine.setEncodeOutput(false);
            engine.setAutoReset(false);
        }
        catch (ComponentException ee) {
            throw new WrappedComponentException(ee);
        }
        // Reached only when every default was applied; on failure the constructor has already
        // thrown.
        engine.configuring = false;

    }

    /**
     * Passes the value unchanged to setKeySize; the engine decides its meaning and range.
     */
    public void setKeyLength(int val) {
        try {
            engine.setKeySize(val);
        }
        catch (ComponentException ex) {
            throw new WrappedComponentException(ex);

        }
    }

    public byte[] getOutput() {
        return engine.getOutputBytes();
    }

    public void setPassword(String inpio) {
        try {
            // The password is turned into bytes with the encoding the engine reports when this is
            // called.
            engine.setKeyPassword(Utils.getBytes(inpio, engine.getEncoding()));
        }
        catch (ComponentException ex) {
            throw new WrappedComponentException(ex);
        }
    }

    public void setAttribute(String str) {
        try {
            // Passes the raw attribute string to the engine's configuration parser.
            engine.getConfig().apply(str);
        }
        catch (ComponentException ex) {
            throw new WrappedComponentException(ex);
        }
    }

    public String decrypt(String str) {
        try {
            return engine.decryptString(str);
        }
        catch (ComponentException ex) {
            throw new WrappedComponentException(ex);
        }
    }

    public void finish() {
        try {
            engine.finish();
        }
        catch (ComponentException ex) {
            throw new WrappedComponentException(ex);
        }
    }

    @Override
    public void onMessage(int c, String msg) {
        // Events arriving with no listener are ignored.
        if (listener != null) {
            listener.onMessage(c, msg);
        }
    }

    @Override
    public void onProgress(long val, int val1) {
        if (listener != null) {
            listener.onProgress(val, val1);
        }
    }

}
