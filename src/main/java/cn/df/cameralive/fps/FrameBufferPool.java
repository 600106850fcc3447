package cn.df.cameralive.fps;

/**
 * 帧缓冲区池子
 *
 */
public final class FrameBufferPool {
    private int        bufferSize = 0; // size of a single buffer
    private int        poolSize   = 0; // number of buffers in pool

    private byte[][]   buffers;        // the buffer array

    /**
     * Create a frame buffer pool
     * @param _bufferSize the size of a single buffer in the pool.
     * @param _poolSize ignored; the pool always holds 3 buffers
     * @throws Exception if _bufferSize is not positive
     */
    public FrameBufferPool(int _bufferSize, int _poolSize) throws Exception {
        // Any positive size is accepted; the size is not checked against the frame length.
        if (_bufferSize <= 0) {
            throw new Exception();
        }
        bufferSize = _bufferSize;
        // The pool always holds 3 buffers, whatever _poolSize asks for.
        poolSize   = 3;
        buffers = new byte[poolSize][bufferSize];
    }

    /**
     * Fetch a frame buffer from the pool
     * @return the fetched frame buffer; null if no buffer available in the pool
     */
    public final byte[] acquire() {
        // Takes the first buffer found and leaves a null slot behind; null is returned when all 3
        // are taken.
        for (int i=0; i<poolSize; i++) {
            if (buffers[i] != null) {
                byte[] r = buffers[i];
                buffers[i] = null;
                return r;
            }
        }
        return null;
    }

    /**
     * Recycle frame buffer to the pool
     * @param buf the frame buffer to be recycled
     * @return 1 if a free spot is found; 0 if no free spot available
     */
    public final int release(byte[] buf) {
        // Fills the first empty slot. Neither the length nor a repeat release of the same array is
        // checked, and a null buf leaves the slot empty.
        for (int i=0; i<poolSize; i++) {
            if (buffers[i] == null) {
                buffers[i] = buf;
                return 1;
            }
        }
        return 0;
    }

}
