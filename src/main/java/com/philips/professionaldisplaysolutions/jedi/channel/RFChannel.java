/*
 * A mutable set of tuning parameters for one broadcast channel, covering DVB-T, DVB-T2, DVB-C and
 * analog tuning. It is carried inside ChannelDetails and ChannelTuningResponse and passed to the
 * RF overloads of tune.
 */
package com.philips.professionaldisplaysolutions.jedi.channel;

public class RFChannel {

    /**
     * This equals 0xFFFF, the largest 16-bit unsigned value. Nothing in this class assigns it to a
     * field.
     */
    public static final int AUTO_CONSTANT = 65535;
    public int frequency;
    public Bandwidth bandwidth;
    public ModulationType modulation;
    public int serviceID;
    public int originalNetworkID;
    public int transportStreamID;
    public int physicalLayerPipe;
    public TuningType tuningType;
    public int networkID;
    /**
     * Inside RFChannel, the nested enum named System hides java.lang.System. Any code added here
     * must write java.lang.System in full to reach the platform class.
     */
    public System system;
    public int symbolRate;


    public enum TuningType {
        DVBT,
        DVBC,
        ANALOG,
        DVBT2,
    }

    public enum ModulationType {
        MODULATION_AUTO,
        MODULATION_16_QAM,
        MODULATION_32_QAM,
        MODULATION_64_QAM,
        MODULATION_128_QAM,
        MODULATION_256_QAM,

    }

    public enum Bandwidth {
        BANDWIDTH_6MHZ,
        BANDWIDTH_7MHZ,
        BANDWIDTH_8MHZ,
        BANDWIDTH_AUTO,
    }



    public enum System {
        WEST_EUROPE,
        EAST_EUROPE,
        UK,
        FRANCE,

    }

    @Override
    public String toString() {
        // The string includes the tuning type, modulation, bandwidth, onid, tsid, plp and system.
        // It leaves out frequency, serviceID, networkID and symbolRate, so two channels that
        // differ only in those fields print the same.
        return "TuningType "+tuningType+" ModulationType "+modulation+" bnadwidth "+bandwidth+" onid "+originalNetworkID+" tsid "+transportStreamID+"plp "+physicalLayerPipe+" system "+system;
    }
}
