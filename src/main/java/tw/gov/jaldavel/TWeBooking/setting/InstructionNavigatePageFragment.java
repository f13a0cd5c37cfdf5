/*
 * One instruction page, created through newInstance with a drawable id kept in its arguments
 * bundle. onCreate reads the id back and onViewCreated sets it as the background of the inflated
 * layout. Once the host activity exists, the fragment finds the activity's Submit button and makes
 * it finish the activity.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import tw.gov.jaldavel.TWeBooking.R;

public class InstructionNavigatePageFragment extends Fragment{
	
	public static final String IMAGE = "IMAGE";
	private int resImageId = 0 ;
	private Button mSubmit;
	
	/**
	 * Storing the id in the arguments bundle, not a field, lets it come back when the system
	 * re-creates the fragment.
	 */
	public static final InstructionNavigatePageFragment newInstance(int resImageId){   
		InstructionNavigatePageFragment f = new InstructionNavigatePageFragment();   
		Bundle bd = new Bundle();   
		bd.putInt(IMAGE, resImageId);   
		f.setArguments(bd);   
		return f; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is non-null only when the fragment was built through newInstance.
		resImageId = getArguments().getInt(IMAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_instruction_navigation, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);   
		RelativeLayout ifRelativeLayout = (RelativeLayout)view.findViewById(R.id.RelativeLayoutInstructionFragment);   
		
		ifRelativeLayout.setBackgroundResource(resImageId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every page fragment sets a listener on the same activity button; whichever one runs last
		// is kept, and all of them finish the activity.
		mSubmit = (Button)getActivity().findViewById(R.id.Submit);

		mSubmit.setOnClickListener(mOnclickListener);		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private android.view.View.OnClickListener mOnclickListener = new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v){
			getActivity().finish();
		}
	};
}
