/*
 * Wraps a native codec loaded from the G729 library when the class loads. init must call InitCodec
 * before use, and encode and decode work one frame at a time, mapping 80 samples to 10 bytes.
 */
package com.pribeno.buddy2msg.Phone;

public class G729A {
	static{		
		System.loadLibrary("G729") ;
    }
	public void init() {
		InitCodec();		
	}
	// each frame of 80 samples is coded into 10 bytes
	public void encode(short[] lin, int length, byte[] out) {	
		// Integer division drops a trailing partial frame: a length of 250 gives 3 frames, so 30
		// bytes are written and the last 10 samples are ignored.
		int frames = length/80;		
		for (int i=0 ; i<frames ; i++) {
			short[] ltmp = new short[80];
			byte[] btmp = new byte[10];
			System.arraycopy(lin, i*80, ltmp, 0, 80);
			Encode(ltmp, btmp);
			System.arraycopy(btmp, 0, out, i*10, 10);
		}		
	}
	public void decode(byte[] in, int length, short[] out) {
		// A length of 25 gives 2 frames, so out must hold at least 160 samples.
		int frames = length/10;
		for (int i=0 ; i<frames ; i++) {
			byte[] btmp = new byte[10];
			short[] ltmp = new short[80];
			System.arraycopy(in, i*10, btmp, 0, 10);
			Decode(btmp, ltmp);
			System.arraycopy(ltmp, 0, out, i*80, 80);
		}
	}
		
	public native int Encode(short[] lin, byte[] out);
	
	public native int Decode(byte[] in, short[] lout);
	
	public native int InitCodec();
	
}
