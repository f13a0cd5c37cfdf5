/*
 * Base item holding an integer type tag that subclasses set on construction.
 */
package tw.gov.jaldavel.TWeBooking.train.itemData;

public class TrainAllData {

	public class DataType {
		/**
		 * Tags run from 0 to TYPECOUNT - 1.
		 */
		public final static int TYPECOUNT = 2;
		public final static int LineType = 0;
		public final static int TrainType = 1;
	}
	protected int mDataType;
	
	public int getDataType() {
		return mDataType;
	}
	
	public void setDataType(int dataType) {
		mDataType = dataType;
	}
}
