/*
 * Serves Dashboard entries to an AdapterView, inflating one row layout per entry and reusing
 * recycled rows through a holder stored in the row's tag. Each bind writes the hospital's figures
 * into fixed TextViews, formats updateTime as a relative age with one TimeAgoFormatter built from
 * the constructor's Context, and then rebuilds the room lines from scratch by inflating a small
 * layout per RoomInfo into the row's container. The entry list is held by reference, not copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

/**
 * One row per hospital: its emergency capacity, the doctors on duty and a line per room class.
 */
public class DashboardAdapter extends BaseAdapter {

    /**
     * The caller's list, read by getCount and getView on every call.
     */
    private List<Dashboard> items;
    private LayoutInflater inflater;
    /**
     * Created once in the constructor and shared by every row.
     */
    private TimeAgoFormatter timeAgo;

    public DashboardAdapter(Context c, List<Dashboard> items) {
        inflater = LayoutInflater.from(c);
        timeAgo = new TimeAgoFormatter(c);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow slots, not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DashboardViewHolder holder;
        // First use inflates the row and caches its ten views; later calls take the cached holder
        // from the tag.
        if (convertView == null) {
            holder = new DashboardViewHolder();
            convertView = inflater.inflate(R.layout.item_dashboard_spgdt, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.txtRsNama);
            holder.update = (TextView) convertView.findViewById(R.id.txtRsUpdate);
            holder.vk = (TextView) convertView.findViewById(R.id.txtRsVk);
            holder.icu = (TextView) convertView.findViewById(R.id.txtRsIcu);
            holder.iccu = (TextView) convertView.findViewById(R.id.txtRsIccu);
            holder.ambulance = (TextView) convertView.findViewById(R.id.txtRsAmbulance);
            holder.ventilator = (TextView) convertView.findViewById(R.id.txtRsVentilator);
            holder.doctorOnDuty = (TextView) convertView.findViewById(R.id.txtRsDrJaga);
            holder.specialist = (TextView) convertView.findViewById(R.id.txtRsDrSp);
            holder.rooms = (LinearLayout) convertView.findViewById(R.id.container_kelas_rs);
            convertView.setTag(holder);
        } else {
            holder = (DashboardViewHolder) convertView.getTag();
        }

        Dashboard dashboard = items.get(position);
        holder.name.setText(dashboard.getName());
        // Adds the relative age text from TimeAgoFormatter after the Update label.
        holder.update.setText("Update : " + timeAgo.getTimeAgo(dashboard.getUpdateTime()));
        // Each unit count goes on a second line under its label; a null value prints as null.
        holder.vk.setText("VK\n" + dashboard.getVk());
        holder.icu.setText("ICU\n" + dashboard.getIcu());
        holder.iccu.setText("ICCU\n" + dashboard.getIccu());
        holder.ambulance.setText("Ambulans\n" + dashboard.getAmbulance());
        holder.ventilator.setText("Ventilator\n" + dashboard.getVentilator());
        // Doctor fields stay on one line, after their label and a colon.
        holder.doctorOnDuty.setText("Dokter Jaga : " + dashboard.getDoctorOnDuty());
        holder.specialist.setText("Dokter Spesialis : " + dashboard.getSpecialistDoctor());

        // A recycled row still holds the previous hospital's room lines.
        holder.rooms.removeAllViews();
        // A list of three rooms gives three lines; an empty list leaves the container empty.
        for (RoomInfo room : dashboard.getRooms()) {
            // Inflated with the container as parent but not attached, so it gets LinearLayout
            // params; addView attaches it.
            View line = inflater.inflate(R.layout.item_kelas_rs, holder.rooms, false);
            ((TextView) line.findViewById(R.id.txtKelasNama)).setText(room.getRoomClass());
            ((TextView) line.findViewById(R.id.txtKelasKapasitas)).setText("Kapasitas " + room.getCapacity());
            ((TextView) line.findViewById(R.id.txtKelasKosong)).setText("Kosong " + room.getAvailable());
            holder.rooms.addView(line);
        }
        return convertView;
    }

    /**
     * Caches the row's TextViews and room container so recycled rows skip findViewById.
     */
    static class DashboardViewHolder {
        TextView name;
        TextView update;
        TextView vk;
        TextView icu;
        TextView iccu;
        TextView ambulance;
        TextView ventilator;
        TextView doctorOnDuty;
        TextView specialist;
        LinearLayout rooms;
    }
}
