/*
 * Item whose type tag is fixed to LineType when constructed; it adds no data.
 */
package tw.gov.jaldavel.TWeBooking.train.itemData;

public class LineData extends TrainAllData {
	public LineData() {
		mDataType = DataType.LineType;
	}
}
