package com.ralnoto.bjjl.fragments;

import com.ralnoto.bjjl.R;

/**
 * The developer page that simulates data: ad intervals and limits and instruction lifetimes given
 * here instead of the servers', read by the application at its next start.
 */
public class DeveloperDataSimulationOptionFragment extends DeveloperConfigOptionFragment {
    private static final Option[] SIMULATIONS = {
            new Option("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_FREE_SWITCH", "KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_FREE_VALUES", LONG),
            new Option("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_REFRESH_INTERVAL_SWITCH", "KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_REFRESH_INTERVAL_VALUES", LONG),
            new Option("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_SHOW_LIMIT_SWITCH", "KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_SHOW_LIMIT_VALUES", INT),
            new Option("KEY_CUSTOMIZED_INSTRUCTION_EFFECTIVE_DURATION_SWITCH", "KEY_CUSTOMIZED_INSTRUCTION_EFFECTIVE_DURATION_NULL", LONG),
            new Option(null, "KEY_CUSTOMIZED_INSTRUCTION_EFFECTIVE_DURATION_EXIST", LONG),
    };

    public static DeveloperDataSimulationOptionFragment newInstance() {
        return new DeveloperDataSimulationOptionFragment();
    }

    @Override
    protected Option[] options() {
        return SIMULATIONS;
    }

    @Override
    protected int titlesId() {
        return R.array.developer_data_simulation_titles;
    }
}
