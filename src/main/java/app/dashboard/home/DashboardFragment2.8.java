package app.dashboard.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import app.dashboard.presenter.DashboardView;
import app.auth.SessionRenewer;
import app.auth.sync.SyncLoadBalancer;
import app.ui.fragments.BaseFragment;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds chips four to six in code; each view reads its entry in chips by a fixed index.
 */
public class DashboardFragment2 extends BaseFragment implements BatteryView, View.OnClickListener {
    public DashboardView presenter;
    public final List<DynamicChipsModel> chips = new ArrayList<>();
    public final ArrayList<String> chipNames = new ArrayList<>();





    /*R U N   T I M E    G E N E R A T E D    V I E W    F O R    C H I P 4   N O   N E E D    O F    X M L*/
    public final void addChipFourView(LinearLayout.LayoutParams params, LinearLayout linearLayout, int paddingTopBottom) {
        TextView chipView = new TextView(getHostContext());
        // Requires at least five chips, since index 4 is read; a shorter list throws
        // IndexOutOfBoundsException.
        String chipLabel = chips.get(4).getName();
        chipView.setText(chipLabel);

        HashMap<String, Integer> colors = getChipColors(chipLabel);
        // Unboxing throws if getChipColors returns no "color" entry for this label.
        int colorText = colors.get("color");
        int resourceBg = colors.get("background");

        // An unselected chip uses the shared unselected color and drawable instead of the label's
        // own pair.
        if (chips.get(4).isSelected()) {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), colorText, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), resourceBg, null));

        }else {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }

        // The third argument is applied as the text size in sp, not as padding.
        chipView.setTextSize(paddingTopBottom);
        chipView.setLayoutParams(params);
        linearLayout.addView(chipView);

        // Colors are captured once when the view is built, so a later palette change does not
        // reach this listener.
        chipView.setOnClickListener(v -> toggleChip4(chipView, colorText, resourceBg, v));
    }

    @Override
    public void onComplete(SyncLoadBalancer.ErrorSource syncType) {
        // Only network failures hide the chart; other sources are ignored.
        if(syncType == SyncLoadBalancer.ErrorSource.NETWORK) presenter.hideChart();
    }

    /*R U N   T I M E    G E N E R A T E D    V I E W    F O R    C H I P 5   N O   N E E D    O F    X M L*/
    public final void addChipFiveView(LinearLayout.LayoutParams params, LinearLayout linearLayout, int paddingTopBottom) {
        TextView chipView = new TextView(getHostContext());
        // Requires at least six chips, since index 5 is read.
        String chipLabel = chips.get(5).getName();
        chipView.setText(chipLabel);

        HashMap<String, Integer> colors = getChipColors(chipLabel);
        int colorText = colors.get("color");
        int resourceBg = colors.get("background");

        if (chips.get(5).isSelected()) {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), colorText, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), resourceBg, null));

        }else {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }

        chipView.setTextSize(paddingTopBottom);
        chipView.setLayoutParams(params);
        linearLayout.addView(chipView);

        chipView.setOnClickListener(v -> toggleChip5(chipView, colorText, resourceBg, v));
    }

    /*R U N   T I M E    G E N E R A T E D    V I E W    F O R    C H I P 6   N O   N E E D    O F    X M L*/
    public final void addChipSixView(LinearLayout.LayoutParams params, LinearLayout linearLayout) {
        TextView chipView = new TextView(getHostContext());
        // Requires at least seven chips, since index 6 is read.
        String chipLabel = chips.get(6).getName();
        chipView.setText(chipLabel);

        HashMap<String, Integer> colors = getChipColors(chipLabel);
        int colorText = colors.get("color");
        int resourceBg = colors.get("background");

        if (chips.get(6).isSelected()) {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), colorText, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), resourceBg, null));

        }else {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }

        // This chip always uses a fixed 13sp text size, unlike chips four and five.
        chipView.setTextSize(13);
        chipView.setLayoutParams(params);
        linearLayout.addView(chipView);

        chipView.setOnClickListener(v -> toggleChip6(chipView, colorText, resourceBg, v));
    }

    @Override
    public void showResult(String message, SyncLoadBalancer.ErrorSource syncType) {
        String logMessage = "onVarsApiConfigurationFailure: " + message;
        // Only network failures reset the chip state.
        if(syncType == SyncLoadBalancer.ErrorSource.NETWORK)
            resetChipState();
    }

    public final void resetChipState(){
        // Leaves both flags unchanged when the fragment is gone.
        if (isFragmentGone()) return;
        chipsLoaded = false;
        // Clearing this static flag lets a new session renewal start; it is shared by every
        // instance.
        SessionRenewer.renewInProgress = false;
    }

    public boolean chipsLoaded = false;
    public Float cachedFloat = null;

    public void onStop2() {
    }
}
